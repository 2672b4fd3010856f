package ui.main

import androidx.core.view.isVisible
import ads.AdCallbacks
import ads.BannerAdView
import com.belmenix.icantwakeup.ui.MainActivity

class AdLoadedCallback(
    private val adHolder: BannerAdView,
    private val activity: MainActivity,
) : AdCallbacks() {

    override fun onAdLoaded() {
        showAdView()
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
