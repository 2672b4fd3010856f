package ui.main

import android.view.ViewGroup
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
     * Adding the ad view to bannerAdContainer is not enough; bannerAdLayout must also become visible.
     */
    override fun showAdView() {
        val adView = adHolder.adView
        (adView.parent as? ViewGroup)?.removeView(adView)
        activity.viewBinding.bannerAdContainer.addView(adView)
        activity.viewBinding.bannerAdLayout.isVisible = true
    }
}
