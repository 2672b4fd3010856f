/*
 * Declares a loader whose results arrive through AdLoadCallbacks, covering the response code and
 * the load, failure and close events.
 */
package com.tappx.ads;

public interface AdLoader extends BaseLoader {

    void setListener(AdLoadCallbacks listener);

    public interface AdLoadCallbacks {
        void onResponse(AdErrorCode errorCode);
        void onLoaded(AdResponse ad);
        void onFailed(AdResponse ad, AdFailure error);
        void onClosed(AdResponse ad);
    }
}
