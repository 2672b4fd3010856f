/*
 * Builds an AdView whose anchored adaptive banner fits the activity's current width in
 * density-independent pixels, and takes its ad unit id from string resources.
 */
package ads

import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.util.DisplayMetrics
import android.view.Display
import app.consent.ConsentStore
import ads.AdCallbacks
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.ui.MainActivity

class BannerAdView(activity: MainActivity,
                   val adsInfoStorage: ConsentStore) : AdCallbacks()
{
   val adView = AdView(activity).apply {
      // From API 30 the width comes from WindowMetrics bounds, because Display.getMetrics is
      // deprecated there; older versions read the default display's metrics instead.
      adSize = if (SDK_INT >= Build.VERSION_CODES.R)
      {
         val windowMetrics = activity.windowManager.currentWindowMetrics
         val densityDpi = activity.resources.displayMetrics.density
         AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            activity,
            (windowMetrics.bounds.width() / densityDpi).toInt())
      }
      else
      {
         val display: Display = activity.windowManager.defaultDisplay
         val outMetrics = DisplayMetrics()
         display.getMetrics(outMetrics)

         val widthPixels = outMetrics.widthPixels
         val density = outMetrics.density

         // Same conversion as the newer branch, so both paths request a banner of the same dp
         // width.
         val adWidth = (widthPixels / density).toInt()
         AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
      }

      adUnitId = context.getString(R.string.ads_banner_unit_id)
   }
}
