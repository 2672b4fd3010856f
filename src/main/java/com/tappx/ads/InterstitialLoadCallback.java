/*
 * A Google Mobile Ads interstitial load callback subclass that overrides nothing.
 */
package com.tappx.ads;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public InterstitialLoadCallback() {
    }
}
