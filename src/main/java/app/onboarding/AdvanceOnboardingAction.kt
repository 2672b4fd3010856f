/*
 * Callable action that advances the onboarding activity's view model one step.
 */
package app.onboarding

import com.belmenix.icantwakeup.ui.onboarding.OnboardingActivity

class AdvanceOnboardingAction(private val activity: OnboardingActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.advanceStep()
    }
}
