/*
 * Reacts to a license state. If the license is already paid, it fires purchaseCompleted. Otherwise
 * it requests billing info into a fresh LiveData observed by CheckCallback, which turns the result
 * into feedback.
 */
package app.onboarding

import androidx.lifecycle.MutableLiveData
import app.billing.BillingProvider
import app.livedata.observe

class PurchaseCheckHandler(private val viewModel: OnboardingViewModel) :
    (BillingProvider.LicenseState) -> Unit {

    override fun invoke(licenseState: BillingProvider.LicenseState) {
        if (licenseState == BillingProvider.LicenseState.PAID) {
            viewModel.purchaseCompleted.value = null
        } else {
            // Not paid yet: start the purchase and report its single result
            viewModel.billingManager.observeBillingInfo(
                MutableLiveData<BillingProvider.BillingInfo>().apply {
                    observe(CheckCallback(viewModel))
                }
            )
        }
    }
}
