/*
 * Rewarded-ad loader whose LoadListener receives either an error code or a response paired with
 * its RewardedAd.
 */
package com.tappx.ads;

public interface AdLoader3 extends BaseLoader {
    void setLoadListener(LoadListener listener);

    interface LoadListener {
        void onLoadFailed(AdErrorCode errorCode);

        void onAdLoaded(AdResponse response, RewardedAd ad);
    }
}
