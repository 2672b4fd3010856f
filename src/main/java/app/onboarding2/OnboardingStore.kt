/*
 * Contract for reading and updating which onboarding screens are still to be shown.
 */
package app.onboarding2

interface OnboardingStore {
    fun shouldShowOnboarding(): Boolean
    fun acceptEula()
    fun getShowState(): OnboardingShowState
    fun setShowMigrationInfo(show: Boolean)
    fun setShowAdsTypeScreen(show: Boolean)
    fun hideAdsScreen()
}
