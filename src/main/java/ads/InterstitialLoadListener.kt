/*
 * Receives the result of InterstitialAd.load for one loader. On success it stores the ad in the
 * loader and attaches an InterstitialContentCallback, so show, dismiss and failure events reach
 * the loader's callbacks; on failure it only notifies callbacks.
 */
package ads

import androidx.annotation.UiThread
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class InterstitialLoadListener(private val loader: InterstitialAdLoader) :
   InterstitialAdLoadCallback()
{

   @UiThread
   override fun onAdFailedToLoad(loadAdError: LoadAdError)
   {
      loader.run {
         callbacks.onAdFailedToLoad()
      }
   }

   override fun onAdLoaded(interstitialAd: InterstitialAd)
   {
      loader.run {
         this.interstitialAd = interstitialAd

         interstitialAd.fullScreenContentCallback =
            InterstitialContentCallback(loader)
         loader.callbacks.onAdLoaded()
      }
   }
}
