// Stand-in for the Google Mobile Ads SDK (see com/google/android/gms/ads/Ads.kt): load never delivers an ad.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

abstract class InterstitialAd {
   var fullScreenContentCallback: FullScreenContentCallback? = null

   abstract fun show(activity: Activity)

   companion object {
      // Never calls loadCallback, unlike the SDK, which reports a loaded ad or a failure.
      @JvmStatic
      fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: InterstitialAdLoadCallback) {}
   }
}

abstract class InterstitialAdLoadCallback {
   open fun onAdLoaded(interstitialAd: InterstitialAd) {}
   open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
