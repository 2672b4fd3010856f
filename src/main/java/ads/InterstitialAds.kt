/*
 * Process-wide holder that shows the interstitial from the current loader and makes sure onDone
 * runs. It installs a RestoreVolumeAction as the loader's onDismissed and mutes before showing.
 * The loader's callbacks then run the restore, which calls onDone, when the ad is closed, clicked
 * or fails to display. volumeMuted and savedVolume pass state from the mute action to the restore
 * action.
 */
package ads

import android.app.Activity
import app.logging.core.LoggerHolder.logger

object InterstitialAds
{
   internal var volumeMuted = false
   internal var savedVolume: Int = 0
   var loader: InterstitialAdLoader? = null

   /**
    * Shows the interstitial ad if one may be shown; otherwise [onDone] is called right away.
    */
   fun showInterstitial(activity: Activity,
                        onDone: () -> Unit)
   {
      // With no loader set, onDone runs at once and the volume is not touched.
      val interstitialAdLoader = loader ?: return run {
         logger.debug(LOG_TAG, "interstitialAdLoader == null", null)

         onDone()
      }

      val restoreVolume =  RestoreVolumeAction(activity,  onDone)
      val muteVolume =  MuteVolumeAction(activity)
      // Assigned before the check, so both branches finish through the same restore-then-onDone
      // path.
      interstitialAdLoader.onDismissed = restoreVolume

      if (interstitialAdLoader.shouldShowAd() && interstitialAdLoader.isAdLoaded())
      {
         logger.debug(AdLoaderBase.LOG_TAG, "ad showing possible", null)

         muteVolume()
         interstitialAdLoader.interstitialAd!!.show(activity)
      }
      else
      {
         logger.debug(AdLoaderBase.LOG_TAG, "ad showing impossible", null)

         // Runs RestoreVolumeAction at once, which calls onDone; onDismissed was just assigned
         // above, so it is non-null on this path.
         interstitialAdLoader.onDismissed.let { callback ->
            if (callback != null)
            {
               callback()
            }
            else
            {
               logger.debug(AdLoaderBase.LOG_TAG, "external callback is null", null)
            }
         }
         // Cleared so that a later ad event cannot call onDone a second time.
         interstitialAdLoader.onDismissed = null
      }
   }

   private const val LOG_TAG = "acme.SingletonInterstitialAdLoader"
}
