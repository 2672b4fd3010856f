/*
 * Adapts a SuccessCallback to a ResultHolder.Callback, reporting true on every success.
 */
package com.tappx.ads;

public final class BooleanForwarder implements SuccessCallback {

    public final ResultHolder.Callback callback;

    public BooleanForwarder(ResultHolder.Callback launchCallback) {
        this.callback = launchCallback;
    }

    @Override
    public final void onSuccess(Object o) {
        // The cast only requires the payload to be null or a Void; any other type throws
        // ClassCastException before the callback runs.
        Void response = (Void) o;
        callback.onResult(true);
    }
}
