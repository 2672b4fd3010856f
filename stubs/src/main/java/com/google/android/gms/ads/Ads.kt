// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads): the API the app calls
// (20.x: InterstitialAd.load, LoadAdError, FullScreenContentCallback) is in no reachable registry, which
// serves 19.0.1 only. Only the members the app's ads/ code uses; it never requests or shows an ad, so no
// listener or callback is ever called.
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout

open class AdError(val code: Int, val message: String, val domain: String) {
   override fun toString(): String = "AdError(code=$code, message=$message, domain=$domain)"
}

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

abstract class AdListener {
   open fun onAdClicked() {}
   open fun onAdClosed() {}
   open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
   open fun onAdLoaded() {}
   open fun onAdOpened() {}
}

class AdSize(val width: Int, val height: Int) {
   companion object {
      @JvmStatic
      fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize = AdSize(width, 50)
   }
}

class AdRequest private constructor(val networkExtras: Map<Class<*>, Bundle>) {
   class Builder {
      private val networkExtras = LinkedHashMap<Class<*>, Bundle>()

      fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: Bundle): Builder =
         apply { this.networkExtras[adapterClass] = networkExtras }

      fun build(): AdRequest = AdRequest(networkExtras)
   }
}

/** An empty banner view: loadAd does nothing. */
class AdView(context: Context) : FrameLayout(context) {
   var adSize: AdSize? = null
   var adUnitId: String? = null
   var adListener: AdListener = object : AdListener() {}

   fun loadAd(adRequest: AdRequest) {}
}

abstract class FullScreenContentCallback {
   open fun onAdDismissedFullScreenContent() {}
   open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
   open fun onAdShowedFullScreenContent() {}
   open fun onAdImpression() {}
}
