package ui.main

import androidx.core.view.isVisible
import app.alarm.serialization.AdCallback
import ads.BannerAdView
import com.belmenix.icantwakeup.ui.MainActivity

class AdLoadedCallback(
    private val adHolder: BannerAdView,
    private val activity: MainActivity,
) : AdCallback() {

    override fun onAdLoaded() {
        MainActivity.hideBannerAd(activity)
    }

    /**
     * Adding the ad view to adContainer is not enough; adLayout must also become visible.
     */
    override fun showAdView() {
        val adView = adHolder.adView
        activity.viewBinding.adContainer.addView(adView)
        activity.viewBinding.adLayout.isVisible = true
    }
}
