/*
 * Reacts to license state changes: a PAID license hides the banner, while any other state, null
 * included, creates, wires and loads one banner ad and stores it on the activity.
 */
package ui.main

import android.os.Bundle
import app.billing.BillingProvider
import ads.AdEventForwarder
import ads.BannerAdView
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.belmenix.icantwakeup.ui.MainActivity

class AdStateHandler(
    val activity: MainActivity
) : Function1<BillingProvider.LicenseState?, Unit> {
    override fun invoke(licenseState: BillingProvider.LicenseState?) {
        when (licenseState) {
            BillingProvider.LicenseState.PAID -> activity.hideBannerAd()
            else -> if (activity.bannerAd == null) {
                val bannerAd = BannerAdView(activity, activity.adsInfoStorage)
                bannerAd.adView.adListener = AdEventForwarder(
                    AdLoadedCallback(bannerAd, activity)
                )
                bannerAd.adView.loadAd(
                    AdRequest.Builder().apply {
                        // Request non-personalized ads without consent
                        if (!bannerAd.adsInfoStorage.isConsentGiven()) {
                            val extras = Bundle()
                            extras.putString("npa", "1")
                            addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                        }
                    }.build()
                )
                // Storing the banner marks it as created; the forwarded listener adds it to the
                // layout once an ad loads.
                activity.bannerAd = bannerAd
            }
        }
    }

}
