/*
 * Starts loading one interstitial ad at construction, but only if shouldShowAd allows it then. The
 * ad arrives later through InterstitialLoadListener, which stores it in interstitialAd. Without
 * user consent the request asks for non-personalized ads.
 */
package ads

import android.content.Context
import android.os.Bundle
import app.billing.BillingProvider
import app.consent.ConsentStore
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.threeten.bp.ZonedDateTime

class InterstitialAdLoader(context: Context,
                           adsId: String,
                           private val adsInfoStorage: ConsentStore,
                           billingManager: BillingProvider,
                           nowZonedDateTime: () -> ZonedDateTime)
   : AdLoaderBase(adsInfoStorage, billingManager, nowZonedDateTime)
{
   /**
    * Stays null until the load listener receives an ad; isAdLoaded reports exactly this.
    */
   var interstitialAd: InterstitialAd? = null

   init
   {
      // If ads are not allowed when the loader is built, this instance never issues a load, so
      // isAdLoaded stays false.
      if (shouldShowAd())
      {
         val adRequest = AdRequest.Builder()

         if (!adsInfoStorage.isConsentGiven())
         {
            val extras = Bundle()
            // The npa=1 extra passed to the AdMob adapter requests non-personalized ads.
            extras.putString("npa", "1")
            adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
         }

         InterstitialAd.load(context,
                             adsId,
                             adRequest.build(),
                             InterstitialLoadListener(loader = this))
      }
   }

   fun isAdLoaded() = interstitialAd != null
}
