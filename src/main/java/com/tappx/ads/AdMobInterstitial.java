/*
 * Adapts the Google Mobile Ads InterstitialAd to the AdInterstitial interface. load creates the
 * ad, attaches an AdListener that relays click, close, load-failure, load and open events, and
 * starts a request. show displays the ad only once it has loaded, and destroy detaches the
 * listener. Each relay reads the listener field when the event arrives, so events that arrive
 * after destroy are dropped. isSdkAvailable lets callers check by reflection whether the SDK is
 * present before using this class.
 */
package com.tappx.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import java.lang.reflect.Method;

public class AdMobInterstitial implements AdInterstitial {

    private InterstitialAd interstitial;
    private AdInterstitialListener listener;

    @Override
    public void load(Activity activity, String unitId, AdInterstitialListener listener) {
        // The listener is kept in a field rather than captured by the AdListener, so destroy can
        // cut off later callbacks by clearing it.
        this.listener = listener;
        try {
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(unitId);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (AdMobInterstitial.this.listener != null) {
                        AdMobInterstitial.this.listener.onAdClicked(AdMobInterstitial.this);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (AdMobInterstitial.this.listener != null) {
                        AdMobInterstitial.this.listener.onAdClosed(AdMobInterstitial.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (AdMobInterstitial.this.listener != null) {
                        AdMobInterstitial.this.listener.onAdFailedToLoad(AdMobInterstitial.this);
                    }
                }

                @Override
                public void onAdImpression() {
                    // Impressions are not forwarded to the listener.
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (AdMobInterstitial.this.listener != null) {
                        AdMobInterstitial.this.listener.onAdLoaded(AdMobInterstitial.this);
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (AdMobInterstitial.this.listener != null) {
                        AdMobInterstitial.this.listener.onAdOpened(AdMobInterstitial.this);
                    }
                }
            });
            AdRequest request = new AdRequest.Builder().build();
            interstitial.loadAd(request);
        } catch (Throwable e) {
            // Any error while building or requesting the ad, including a missing SDK class, is
            // reported as a load failure through the listener argument.
            listener.onAdFailedToLoad(this);
        }
    }

    @Override
    public void destroy() {
        // Cleared first so that any event the SDK still delivers finds no listener.
        listener = null;
        try {
            if (interstitial != null) {
                interstitial.setAdListener(null);
            }
            interstitial = null;
        } catch (Throwable e) {
            // Do Nothing
        }
    }

    @Override
    public void show() {
        try {
            // Calling show before loading finishes, or after destroy, does nothing.
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Throwable e) {
            // Do Nothing
        }
    }

    public static boolean isSdkAvailable() {
        boolean available = false;
        try {
            // getMethod never returns null. It throws NoSuchMethodException if loadAd(AdRequest)
            // is absent, and a missing SDK class throws NoClassDefFoundError; both are caught
            // below, so the result stays false.
            Method method = InterstitialAd.class.getMethod("loadAd", AdRequest.class);
            available = method != null;
        } catch (Throwable e) {
            // Do Nothing
        }
        return available;
    }
}
