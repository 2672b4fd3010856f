/*
 * Loads and shows a Google Mobile Ads interstitial and reports the outcome through an
 * AdInterstitialListener. load() stores the listener and a weak reference to the Activity, then
 * requests an ad for the placement. The loaded ad is kept for show(), which needs both that ad and
 * a still-live Activity. destroy() drops the ad and the listener, so results that arrive
 * afterwards reach no one.
 */
package com.tappx.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.reflect.Method;
import java.lang.ref.WeakReference;

public class AdmobInterstitialLoader implements AdInterstitial {
    private InterstitialAd interstitialAd;
    private AdInterstitial.AdInterstitialListener listener;

    /**
     * Starts out empty, so calling show() before any load() returns without doing anything;
     * because the reference is weak, it does not keep the Activity alive.
     */
    private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);

    public AdmobInterstitialLoader() {

    }

    @Override
    public void destroy() {
        interstitialAd = null;
        listener = null;
    }

    private AdInterstitial.AdInterstitialListener getListener() {
        return this.listener;
    }

    @Override
    public void show() {
        // Any throwable from showing is swallowed, and a collected Activity or an ad not yet
        // loaded makes the call return silently, with no listener callback.
        try {
            Activity activity = activityRef.get();

            if(activity == null) {
                return;
            }

            if (interstitialAd == null) {
                return;
            }

            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    super.onAdDismissedFullScreenContent();

                    // getListener() is read when the callback fires, so if destroy() ran before
                    // dismissal, nobody is told.
                    if(getListener() != null) {
                        getListener().onDismissed(AdmobInterstitialLoader.this);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    super.onAdFailedToShowFullScreenContent(adError);

                    if(getListener() != null) {
                        getListener().onError(AdmobInterstitialLoader.this);
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    super.onAdShowedFullScreenContent();
                }
            });

            interstitialAd.show(activity);

        } catch (Throwable e) {
        }
    }

    public static boolean isAvailable() {
        try {
            // Checks by reflection that the linked SDK exposes the static load(Context, String,
            // AdRequest, InterstitialAdLoadCallback) method; a missing class or method throws,
            // which yields false.
            Method loadMethod = InterstitialAd.class.getMethod("load", Context.class, String.class, AdRequest.class, InterstitialAdLoadCallback.class);
            if (loadMethod != null) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void load(Activity activity, String placement, AdInterstitial.AdInterstitialListener listener) {
        this.listener = listener;
        this.activityRef = new WeakReference<Activity>(activity);

        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The placement is passed as the ad unit id. Either callback may arrive later, and
            // only a throw during this call reaches the catch below.
            InterstitialAd.load(activity,placement, adRequest, new InterstitialAdLoadCallback(){
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    // Kept for show(); the listener is told as each outcome arrives.
                    interstitialAd = ad;
                    if(getListener() != null) {
                        getListener().onLoaded(AdmobInterstitialLoader.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    if(getListener() != null) {
                        getListener().onError(AdmobInterstitialLoader.this);
                    }
                }
            });
        } catch (Throwable e) {
            this.listener.onError(this);
        }
    }
}
