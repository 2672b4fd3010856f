/*
 * Onboarding screens, in the order the view model queues them.
 */
package app.onboarding

enum class OnboardingStep {
    EULA,
    ADS_ON_OFF,
    ADS_TYPE,
    SHORT_MIGRATION_INFO,
    FINISH_ONBOARDING
}
