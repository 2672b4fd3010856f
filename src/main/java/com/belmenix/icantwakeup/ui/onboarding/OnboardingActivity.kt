/*
 * Walks the user through onboarding by observing the view model's current step and changing what
 * the fragment container shows for each step. The layout is inflated and bound by hand. On
 * creation, the activity registers with the permission manager and starts the billing purchase
 * flow. Back presses are ignored, so the screen closes only when the step reaches
 * FINISH_ONBOARDING.
 */
package com.belmenix.icantwakeup.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.databinding.ActivityOnboardingBinding
import app.locale2.LocaleActivity
import app.onboarding.AdvanceOnboardingAction
import app.onboarding.DisclaimerFragment
import app.onboarding.EulaOnboardingFragment
import app.onboarding.OnboardingAdsFragment
import app.onboarding.OnboardingStep
import app.onboarding.OnboardingViewModel
import app.onboarding.SkipOnboardingAction
import app.ui.view.ConfirmationDialog
import app.ui.view.ViewProvider
import com.velvatro.alarmclock.R
import app.billing.BillingProvider
import com.belmenix.icantwakeup.util.permission.PermissionManager
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class OnboardingActivity : LocaleActivity(), DIAware, ViewProvider {
    /**
     * Because the binding is built with the root layout as its fragmentContainer, this returns the
     * activity's root RelativeLayout.
     */
    override val view: View
        get() = viewBinding.fragmentContainer

    override val di: DI by closestDI()

    /**
     * Kodein resolves these lazily; the first access is in onCreate.
     */
    private val permissionManager: PermissionManager by instance()

    private val billingManager: BillingProvider by instance()
    lateinit var viewBinding: ActivityOnboardingBinding
    lateinit var viewModel: OnboardingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this activity, so the current step survives configuration
        // changes.
        viewModel = ViewModelProvider(this).get(OnboardingViewModel::class.java)
        val inflatedView = layoutInflater.inflate(R.layout.activity_onboarding, null, false)
        // Fails at once, naming the missing id, rather than leaving the binding holding a null
        // mask.
        val blankMask = ViewBindings.findChildViewById<View>(inflatedView, R.id.blankMask)
        if (blankMask == null) {
            val resourceName = inflatedView.resources.getResourceName(R.id.blankMask)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        val layout = inflatedView as RelativeLayout
        // The same layout is passed as both the root and the fragment container.
        viewBinding = ActivityOnboardingBinding(layout, blankMask, layout)
        setContentView(layout)
        // Registration and the purchase flow both happen before observation begins, so they come
        // before any step's UI is shown.
        permissionManager.registerRequester(this)
        billingManager.launchPurchaseFlow(this)
        // LiveData delivers the current step once the activity starts, then again on each change.
        viewModel.currentStep.observe(this, ::showStateAppropriateUiContent)
    }

    fun dispose() {
        // ignore
    }

    /**
     * The result is passed to super only after the ads fragments' billing managers have been
     * touched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Touches the billing manager of every ads fragment, initialising it if needed
        supportFragmentManager.fragments
            .asSequence().filterIsInstance<OnboardingAdsFragment>()
            .map(OnboardingAdsFragment::activityViewModel)
            .map(OnboardingViewModel::billingManager)
            .forEach { it.javaClass }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the permissions and grant results are passed on; the request code is dropped.
        permissionManager.handleResult(permissions, grantResults)
    }

    override fun onBackPressed() {
        // ignore
    }

    /**
     * The first three steps replace the container's fragment without adding to the back stack, so
     * earlier steps cannot be revisited. Each commit runs asynchronously.
     */
    private fun showStateAppropriateUiContent(state: OnboardingStep) {
        when (state) {
            OnboardingStep.EULA -> {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fragmentContainer, EulaOnboardingFragment())
                transaction.commit()
            }
            OnboardingStep.ADS_ON_OFF -> {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fragmentContainer, OnboardingAdsFragment())
                transaction.commit()
            }
            OnboardingStep.ADS_TYPE -> {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.fragmentContainer, DisclaimerFragment())
                transaction.commit()
            }
            OnboardingStep.SHORT_MIGRATION_INFO -> {
                // The mask stays visible under the dialog once the last step fragment is removed.
                viewBinding.blankMask.visibility = View.VISIBLE
                val onboardingFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
                // The result is null if no step fragment was ever shown, for example when this
                // step is the first one observed.
                if (onboardingFragment != null) {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.remove(onboardingFragment)
                    transaction.commit()
                }
                val dialog = ConfirmationDialog(this)
                dialog.message = this.getString(R.string.onboarding_after_migration_dialog_content,
                    this.getString(R.string.market_name))
                dialog.setPositiveText(R.string.label_ok)
                // Confirming advances the flow; dismissing the dialog takes the skip action
                // instead.
                dialog.onPositiveClick = AdvanceOnboardingAction(this)
                dialog.onDismiss = SkipOnboardingAction(this)
                dialog.show()
            }
            // The activity closes only on this step, because back presses do nothing.
            OnboardingStep.FINISH_ONBOARDING -> finish()
        }
    }
}
