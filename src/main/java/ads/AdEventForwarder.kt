/*
 * Adapts the ads SDK's AdListener to AdCallbacks by forwarding each of its five events to listener
 * unchanged.
 */
package ads

import ads.AdCallbacks
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdEventForwarder(val listener: AdCallbacks) : AdListener()
{
   override fun onAdClicked()
   {
      listener.onAdClicked()
   }

   override fun onAdClosed()
   {
      listener.onAdClosed()
   }

   override fun onAdFailedToLoad(loadAdError: LoadAdError)
   {
      // The LoadAdError details are not passed on, so listener only learns that loading failed.
      listener.onAdFailedToLoad()
   }

   override fun onAdLoaded()
   {
      listener.onAdLoaded()
   }

   override fun onAdOpened()
   {
      listener.onAdOpened()
   }
}
