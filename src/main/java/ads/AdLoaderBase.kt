/*
 * Holds the gating and callback logic shared by ad loaders. callbacks records the show time in
 * ConsentStore when an ad opens. On click, close or display failure it runs onDismissed and then
 * clears it. shouldShowAd reads that stored time together with the license state to decide whether
 * another ad may be shown.
 */
package ads

import ads.AdCallbacks
import app.billing.BillingProvider
import app.billing.BillingProvider.LicenseState
import app.consent.ConsentStore
import app.logging.core.LoggerHolder.logger
import org.threeten.bp.ZonedDateTime

abstract class AdLoaderBase(private val adsInfoStorage: ConsentStore,
                            val billingManager: BillingProvider,
                            val nowZonedDateTime: () -> ZonedDateTime)
{
   /**
    * Continuation the caller sets before showing an ad; it is nulled after running, so repeated
    * events invoke it at most once per assignment.
    */
   var onDismissed: (() -> Unit)? = null

   val callbacks = object : AdCallbacks()
   {
      override fun onAdClicked()
      {
         logger.debug(LOG_TAG, "onAdClicked", null)

         onDismissed?.invoke()
         onDismissed = null
      }

      override fun onAdClosed()
      {
         logger.debug(LOG_TAG, "onAdClosed", null)

         onDismissed?.invoke()
         onDismissed = null
      }

      override fun onAdOpened()
      {
         logger.debug(LOG_TAG, "onAdOpened", null)

         // This is the timestamp that shouldShowAd compares against.
         adsInfoStorage.setLastShowTime(nowZonedDateTime().toInstant())
      }

      override fun onAdFailedToDisplay()
      {
         logger.debug(LOG_TAG, "onAdFailedToDisplay", null)

         onDismissed?.invoke()
         onDismissed = null
      }
   }

   fun shouldShowAd(): Boolean
   {
      // at most one ad every 23 hours
      if (adsInfoStorage.getLastShowTime().plusSeconds(23 * 60 * 60L)
            .compareTo(nowZonedDateTime().toInstant()) < 0)
      {
         // Example: last shown at 08:00, checked at 07:30 the next day, is 23.5 hours later, so
         // the time check passes and only a non-PAID license gets true; exactly 23 hours still
         // returns false.
         return billingManager.observeState().value !== LicenseState.PAID
      }

      return false
   }

   companion object
   {
      internal const val LOG_TAG = "acme.InterstitialAdLoaderBase"
   }
}
