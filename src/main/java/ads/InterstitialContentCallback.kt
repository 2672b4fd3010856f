package ads

import androidx.annotation.UiThread
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import app.logging.core.LoggerHolder.logger

/**
 * Maps full-screen events onto the loader's callbacks: dismiss becomes closed, a show failure
 * becomes failed to display, and shown becomes opened.
 */
internal class InterstitialContentCallback(private val loader: InterstitialAdLoader)
   : FullScreenContentCallback()
{
   @UiThread
   override fun onAdDismissedFullScreenContent()
   {
      // Called when fullscreen content is dismissed.

      loader.callbacks.onAdClosed()
   }

   @UiThread
   override fun onAdFailedToShowFullScreenContent(adError: AdError)
   {
      // Called when fullscreen content failed to show.
      logger.debug(LOG_TAG, "onAdFailedToShowFullScreenContent $adError", null)

      loader.run {
         callbacks.onAdFailedToDisplay()
      }
   }

   @UiThread
   override fun onAdShowedFullScreenContent()
   {
      // Called when fullscreen content is shown.

      loader.run {
         // Opening stores the last show time, which blocks further ads for 23 hours.
         callbacks.onAdOpened()
      }
   }

   /**
    * Impressions are not forwarded.
    */
   @UiThread
   override fun onAdImpression()
   {
      // Called when an impression is recorded for an ad.
   }

   companion object
   {
      private const val LOG_TAG = "acme.InterstitialAdLoader"
   }
}
