/*
 * Adapts a ConsentRemoteCallback to ResultListener by ignoring the result and calling onSuccess.
 */
package com.tappx.ads;

public final class VoidCallbackAdapter implements ResultListener {
    public final ConsentRemoteCallback callback;

    public VoidCallbackAdapter(ConsentRemoteCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(Object o) {
        callback.onSuccess();
    }
}
