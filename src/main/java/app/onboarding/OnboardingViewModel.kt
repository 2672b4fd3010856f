/*
 * Drives the onboarding sequence. At construction it reads which screens the store still wants
 * shown, queues them followed by FINISH_ONBOARDING, and publishes the first one through
 * currentStep. Each advanceStep records the current screen as handled in the store, then moves to
 * the next queued step. snackbarMessage and purchaseCompleted carry one-shot billing feedback to
 * the ads screen.
 */
package app.onboarding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.events2.SingleLiveEvent
import app.billing.BillingProvider
import app.onboarding2.OnboardingStore
import java.util.LinkedList
import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class OnboardingViewModel(application: Application) : AndroidViewModel(application) {

    private val di: DI by closestDI(application)
    private val onboardingStateStorage: OnboardingStore by di.instance()
    val billingManager: BillingProvider by di.instance()

    /**
     * Steps still to show, excluding the current one; taken from the front.
     */
    private val pendingSteps = LinkedList<OnboardingStep>()
    val currentStep = MutableLiveData<OnboardingStep>()
    val snackbarMessage = SingleLiveEvent<Int>()
    val purchaseCompleted = SingleLiveEvent<Void?>()

    init {
        val acceptance = onboardingStateStorage.getShowState()

        if (acceptance.shouldShowEulaScreen)
            pendingSteps.add(OnboardingStep.EULA)
        if (acceptance.shouldShowAdsOnOffScreen)
            pendingSteps.add(OnboardingStep.ADS_ON_OFF)
        if (acceptance.shouldShowAdsTypeScreen)
            pendingSteps.add(OnboardingStep.ADS_TYPE)
        if (acceptance.shouldShowShortMigrationInfo)
            pendingSteps.add(OnboardingStep.SHORT_MIGRATION_INFO)

        pendingSteps.add(OnboardingStep.FINISH_ONBOARDING)
        // The queue holds FINISH_ONBOARDING at this point, so the fallback never applies here; for
        // example, with only the EULA flagged, currentStep starts at EULA and FINISH_ONBOARDING
        // waits behind it.
        currentStep.value = pendingSteps.poll() ?: OnboardingStep.FINISH_ONBOARDING
    }

    /**
     * The user keeps the ads: the ads-type step, where the consent is chosen, is stored and comes
     * next.
     */
    fun continueWithAds() {
        onboardingStateStorage.setShowAdsTypeScreen(true)
        // The check prevents a duplicate entry; addFirst makes ADS_TYPE the step that advanceStep
        // polls next.
        if (OnboardingStep.ADS_TYPE !in pendingSteps) pendingSteps.addFirst(OnboardingStep.ADS_TYPE)
        advanceStep()
    }

    fun advanceStep() {
        // Remember that the current screen has been handled before moving on
        currentStep.value?.let {
            when (it) {
                OnboardingStep.EULA -> {
                    onboardingStateStorage.acceptEula()
                }
                OnboardingStep.ADS_ON_OFF -> {
                    onboardingStateStorage.hideAdsScreen()
                }
                OnboardingStep.ADS_TYPE -> {
                    onboardingStateStorage.setShowAdsTypeScreen(false)
                }
                OnboardingStep.SHORT_MIGRATION_INFO -> {
                    onboardingStateStorage.setShowMigrationInfo(false)
                }
                OnboardingStep.FINISH_ONBOARDING -> {
                }
            }
        }

        // Once the queue is empty, currentStep stays at FINISH_ONBOARDING on every further call.
        currentStep.value = pendingSteps.poll() ?: OnboardingStep.FINISH_ONBOARDING
    }
}
