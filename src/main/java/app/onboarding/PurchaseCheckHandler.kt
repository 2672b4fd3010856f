package app.onboarding

import androidx.lifecycle.MutableLiveData
import com.belmenix.icantwakeup.model.billing.BillingManager
import livedata.observeOnce

class PurchaseCheckHandler(private val viewModel: OnboardingViewModel) :
    (BillingManager.LicenseState) -> Unit {

    override fun invoke(licenseState: BillingManager.LicenseState) {
        // Already paid: billing is skipped and completion is signalled directly.
        if (licenseState == BillingManager.LicenseState.PAID) {
            viewModel.purchaseCompleted.value = null
        } else {
            // Not paid yet: start the purchase and report its single result
            viewModel.billingManager.observeBillingInfo(
                MutableLiveData<BillingManager.BillingInfo>().apply {
                    // Later BillingInfo values on this LiveData never reach CheckCallback.
                    observeOnce(CheckCallback(viewModel))
                }
            )
        }
    }
}
