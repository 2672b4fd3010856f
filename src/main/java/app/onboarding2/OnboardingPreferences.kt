/*
 * Keeps four onboarding flags in SharedPreferences: getShowState reads them into an
 * OnboardingShowState, shouldShowOnboarding is true if any flag is set, and each setter writes one
 * key with apply.
 */
package app.onboarding2

import android.content.SharedPreferences

class OnboardingPreferences(private val sharedPreferences: SharedPreferences) : OnboardingStore {


    override fun shouldShowOnboarding(): Boolean =
        getShowState().run {
            shouldShowShortMigrationInfo
                    || shouldShowAdsTypeScreen
                    || shouldShowAdsOnOffScreen
                    || shouldShowEulaScreen
        }


    /**
     * Writing false means the EULA screen is no longer reported as due.
     */
    override fun acceptEula() {
        val editor = sharedPreferences.edit()
        editor.putBoolean(EULA, false)
        editor.apply()
    }


    /**
     * Defaults differ: with no stored keys, EULA and ads on/off read true while ads type and
     * migration read false, so a fresh install shows onboarding. The arguments follow the
     * constructor's order.
     */
    override fun getShowState(): OnboardingShowState =
        OnboardingShowState(
            sharedPreferences.getBoolean(EULA, true),
            sharedPreferences.getBoolean(ADS_ON_OFF, true),
            sharedPreferences.getBoolean(ADS_TYPE, false),
            sharedPreferences.getBoolean(MIGRATION, false)
        )

    override fun setShowMigrationInfo(show: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(MIGRATION, show)
        editor.apply()
    }

    override fun setShowAdsTypeScreen(show: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(ADS_TYPE, show)
        editor.apply()
    }

    override fun hideAdsScreen() {
        val editor = sharedPreferences.edit()
        editor.putBoolean(ADS_ON_OFF, false)
        editor.apply()
    }

    companion object {
        const val ADS_ON_OFF = "showAds"
        const val EULA = "showEula"
        const val ADS_TYPE = "showAdsType"
        const val MIGRATION = "showMigration"
    }
}
