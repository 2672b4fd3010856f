package ads

/**
 * Ad events as the app's ad code receives them; every event does nothing unless overridden.
 */
open class AdCallbacks {
   open fun onAdClicked() {}
   open fun onAdClosed() {}
   open fun onAdFailedToLoad() {}
   open fun onAdLoaded() {}
   open fun onAdOpened() {}
   open fun onAdFailedToDisplay() {}
   open fun showAdView() {}
}
