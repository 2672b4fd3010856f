/*
 * Adapts an AdLoader3 obtained from ComponentsProvider to the public TappxRewardedVideo and its
 * listener. loadAd releases any held ad and resets suppression before the base load; handleRequest
 * asks the loader for the current ad unit, and loadListener either converts an error into a load
 * failure or stores the new RewardedAd and reports it as loaded, showing it at once when
 * showWhenReady is set. show attaches rewardListener, which relays click, close, completion,
 * playback failure and start to the app listener with the TappxRewardedVideo as source. destroy
 * detaches the listener, releases the ad and destroys the loader.
 */
package com.tappx.ads;

import android.content.Context;

import com.tappx.sdk.android.AdRequest;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxRewardedVideo;
import com.tappx.sdk.android.TappxRewardedVideoListener;

public class RewardedVideoController extends BaseAdController {

    /**
     * When true, a freshly loaded ad is shown right after the loaded event.
     */
    private boolean showWhenReady;
    /**
     * Skips the next load outcome event once; loadAd resets it to false.
     */
    private boolean suppressLoadCallback;

    private final TappxRewardedVideo rewardedVideo;
    private final AdLoader3 adManager;
    private TappxRewardedVideoListener listener;

    /**
     * Both callbacks are ignored once the base controller is destroyed.
     */
    private AdLoader3.LoadListener loadListener = new AdLoader3.LoadListener() {
        @Override
        public void onLoadFailed(AdErrorCode errorCode) {
            if (destroyed) {
                return;
            }

            // The loader's AdErrorCode is mapped to the public TappxAdError through the base
            // convertError.
            final TappxAdError callbackError = convertError(errorCode);
            notifyLoadFailed(callbackError);
        }

        @Override
        public void onAdLoaded(AdResponse response, RewardedAd ad) {
            if (destroyed) {
                return;
            }

            // Releases the previous ad, if any, so only the newest one is held.
            clearAd();
            RewardedVideoController.this.ad = ad;

            // Captured before notifyLoaded, which can clear suppressLoadCallback.
            final boolean directShow = showWhenReady && !suppressLoadCallback;
            notifyLoaded();
            if (directShow) {
                show();
            }
        }
    };
    /**
     * Ad held between load and show; isAdReady tests it for null.
     */
    private RewardedAd ad;
    /**
     * Attached only when an ad is shown. Each method returns early when no listener is set, as
     * after destroy has cleared it, and otherwise reports the public TappxRewardedVideo rather
     * than the internal RewardedAd.
     */
    private RewardedAd.RewardListener rewardListener = new RewardedAd.RewardListener() {
        @Override
        public void onClicked(RewardedAd rewardedAd) {
            if (listener == null) {
                return;
            }
            listener.onRewardedVideoClicked(rewardedVideo);
        }

        @Override
        public void onClosed(RewardedAd rewardedAd) {
            if (listener == null) {
                return;
            }
            listener.onRewardedVideoClosed(rewardedVideo);
        }

        @Override
        public void onCompleted(RewardedAd rewardedAd) {
            if (listener == null) {
                return;
            }
            listener.onRewardedVideoCompleted(rewardedVideo);
        }

        @Override
        public void onPlaybackFailed(RewardedAd rewardedAd) {
            if (listener == null) {
                return;
            }
            listener.onRewardedVideoPlaybackFailed(rewardedVideo);
        }

        @Override
        public void onStart(RewardedAd rewardedAd) {
            if (listener == null) {
                return;
            }
            listener.onRewardedVideoStart(rewardedVideo);
        }
    };

    public RewardedVideoController(final TappxRewardedVideo rewardedVideo, final Context context) {
        super(context, AdFormat.REWARDED_VIDEO);
        this.rewardedVideo = rewardedVideo;

        // The loader is obtained through getRequestExecutor of the per-context ComponentsProvider
        // and used as an AdLoader3; loadListener is registered once here.
        final ComponentsProvider componentsProvider = ComponentsProvider.getInstance(context);
        this.adManager = componentsProvider.getRequestExecutor();
        adManager.setLoadListener(loadListener);
    }

    @Override
    public void release() {
        // Base release first, then cancellation of any load pending at the loader.
        super.release();
        adManager.cancel();
    }

    @Override
    public void handleRequest(RequestData data) {
        adManager.load(getAdUnitId(), data);
    }

    public boolean isAdReady() {
        return ad != null;
    }

    @Override
    public void loadAd(AdRequest request) {
        // Clearing first keeps isAdReady false until the new load reports an ad.
        clearAd();
        suppressLoadCallback = false;
        super.loadAd(request);
    }

    public void show() {
        showAd();
    }

    @Override
    public void destroy() {
        // The listener is cleared first, so releasing the ad and destroying the loader cannot
        // notify the app.
        super.destroy();

        setListener(null);
        releaseAd();
        adManager.destroy();
    }

    // Public methods

    public void setShowWhenReady(final boolean showWhenReady) {
        this.showWhenReady = showWhenReady;
    }

    public void setListener(final TappxRewardedVideoListener listener) {
        RewardedVideoController.this.listener = listener;
    }

    @Override
    public void handleLoadFailed(final TappxAdError error) {
        // Failures from the base controller take the same path, including the suppression check,
        // as loader errors.
        notifyLoadFailed(error);
    }

    private void clearAd() {
        releaseAd();
    }

    private void releaseAd() {
        if (ad != null) {
            ad.release();
            ad = null;
        }
    }

    private void showAd() {
        // Returns without effect when nothing is loaded.
        if (!isAdReady()) {
            return;
        }

        if (ad != null) {
            // The ad is shown with the listener attached, then the reference is dropped, so each
            // loaded ad is shown at most once. isAdReady() then turns false.
            ad.setListener(rewardListener);
            ad.show();
            ad = null;
        }
    }

    /**
     * A pending suppression swallows exactly one event and is cleared; otherwise the listener, if
     * set, hears onRewardedVideoLoaded.
     */
    private void notifyLoaded() {
        if (suppressLoadCallback) {
            suppressLoadCallback = false;
            return;
        }

        if (listener != null) {
            listener.onRewardedVideoLoaded(rewardedVideo);
        }
    }

    private void notifyLoadFailed(final TappxAdError error) {
        if (suppressLoadCallback) {
            suppressLoadCallback = false;
            return;
        }

        if (listener != null) {
            listener.onRewardedVideoLoadFailed(rewardedVideo, error);
        }
    }


}
