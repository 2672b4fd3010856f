/*
 * Adapts ResultCallback to ResultHolder.Callback, passing false on every result whatever object
 * the result carries.
 */
package com.tappx.ads;

public final class CallbackAdapter implements ResultCallback {
    public final ResultHolder.Callback callback;

    public CallbackAdapter(ResultHolder.Callback callback) {
        this.callback = callback;
    }

    @Override // com.tappx.ads.ResultCallback
    public final void onResult(Object obj) {
        this.callback.onResult(false);
    }
}
