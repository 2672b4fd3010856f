/*
 * Adapts the internal AdLoader to the public TappxInterstitial and its listener. loadAd drops any
 * held ad and resets suppression before the base load; handleRequest asks the loader for the
 * current ad unit, and adListener turns its results into listener events: onResponse into a
 * converted load failure, onFailed into a stored ad plus a loaded event, onLoaded into a click
 * event and onClosed into a dismissal. show hands the held ad over once, and destroy detaches the
 * listener, releases the ad and destroys the loader.
 */
package com.tappx.ads;

import android.content.Context;

import com.tappx.sdk.android.AdRequest;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxInterstitial;
import com.tappx.sdk.android.TappxInterstitialListener;

public class InterstitialController extends BaseAdController {

    /**
     * When true, an ad arriving through onFailed is shown straight after the loaded event.
     */
    private boolean showWhenReady;
    /**
     * Makes the next load outcome event be skipped once; loadAd resets it to false.
     */
    private boolean suppressLoadCallback;

    private final TappxInterstitial interstitial;
    private final AdLoader adManager;
    private TappxInterstitialListener listener;

    /**
     * Set by onFailed; releaseAd leaves it as it is.
     */
    private AdResponse response;
    /**
     * Ad waiting to be shown; non-null is exactly what isAdReady reports.
     */
    private AdException3 ad;

    private AdLoader.AdLoadCallbacks adListener = new AdLoader.AdLoadCallbacks() {
        @Override
        public void onResponse(AdErrorCode errorCode) {
            // destroyed comes from BaseAdController; load results that arrive after destroy are
            // dropped.
            if (destroyed) {
                return;
            }

            final TappxAdError callbackError = convertError(errorCode);
            notifyLoadFailed(callbackError);
        }

        @Override
        public void onLoaded(AdResponse response) {
            if (listener != null) {
                listener.onInterstitialClicked(interstitial);
            }
        }

        @Override
        public void onFailed(AdResponse response, AdException3 ad) {
            if (destroyed) {
                return;
            }

            InterstitialController.this.response = response;
            // Any earlier ad is released before the new one takes its place.
            clearAd();
            InterstitialController.this.ad = ad;

            // Read before notifyLoaded, which may clear suppressLoadCallback, so the show decision
            // uses the flag as it was when the ad arrived.
            final boolean directShow = showWhenReady && !suppressLoadCallback;
            notifyLoaded();
            if (directShow) {
                show();
            }
        }

        @Override
        public void onClosed(AdResponse response) {
            if (listener != null) {
                listener.onInterstitialDismissed(interstitial);
            }
        }
    };

    public InterstitialController(final TappxInterstitial interstitial, final Context context) {
        super(context, AdFormat.INTERSTITIAL);
        this.interstitial = interstitial;

        // The loader comes from the per-context AdLoaderFactory; registering adListener here
        // routes every load of this controller through the callbacks above.
        final AdLoaderFactory adManagerFactory = AdLoaderFactory.getInstance(context);
        this.adManager = adManagerFactory.getAdLoader();
        adManager.setListener(adListener);
    }

    @Override
    public void handleRequest(RequestData requestData) {
        adManager.load(getAdUnitId(), requestData);
    }

    /**
     * Besides the base release, any load in progress at the loader is cancelled.
     */
    @Override
    public void release() {
        super.release();
        adManager.cancel();
    }

    public boolean isAdReady() {
        return ad != null;
    }

    /**
     * Releases the previous ad first, so isAdReady is false while the new load runs.
     */
    @Override
    public void loadAd(AdRequest request) {
        clearAd();
        suppressLoadCallback = false;

        super.loadAd(request);
    }

    public void show() {
        showAd();
    }

    /**
     * The listener is cleared before the ad is released and the loader destroyed, so none of those
     * steps can reach the app's listener.
     */
    @Override
    public void destroy() {
        super.destroy();

        setListener(null);
        releaseAd();
        adManager.destroy();
    }

    // -- Public methods
    public void setShowWhenReady(boolean showWhenReady) {
        this.showWhenReady = showWhenReady;
    }

    public void setListener(final TappxInterstitialListener listener) {
        InterstitialController.this.listener = listener;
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

    /**
     * No-op when no ad is held. The listener hears onInterstitialShown before ad.show(), and ad is
     * nulled without being released, so each loaded ad is shown once.
     */
    private void showAd() {
        if (!isAdReady()) {
            return;
        }

        // logMessage is inherited from BaseAdController.
        log(logMessage);

        if (ad != null) {
            if (listener != null) {
                listener.onInterstitialShown(interstitial);
            }
            ad.show();
            ad = null;
        }
    }

    /**
     * Suppression is consumed by a single event: the flag is reset and the listener is skipped
     * just this once.
     */
    private void notifyLoaded() {
        if (suppressLoadCallback) {
            suppressLoadCallback = false;
            return;
        }

        if (listener != null) {
            listener.onInterstitialLoaded(interstitial);
        }
    }

    private void notifyLoadFailed(final TappxAdError error) {
        if (suppressLoadCallback) {
            suppressLoadCallback = false;
            return;
        }

        if (listener != null) {
            listener.onInterstitialLoadFailed(interstitial, error);
        }
    }

    /**
     * Failures raised by the base controller pass through the same suppression check as loader
     * errors.
     */
    @Override
    public void handleLoadFailed(final TappxAdError error) {
        notifyLoadFailed(error);
    }

    private void log(String s) {
        Logger.log(s);
    }

}
