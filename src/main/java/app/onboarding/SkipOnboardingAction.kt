/*
 * Like AdvanceOnboardingAction, advances the activity's onboarding view model one step.
 */
package app.onboarding

import com.belmenix.icantwakeup.ui.onboarding.OnboardingActivity

class SkipOnboardingAction(private val activity: OnboardingActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.advanceStep()
    }
}
