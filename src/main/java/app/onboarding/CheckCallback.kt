/*
 * Turns one billing result into onboarding feedback: a snackbar string resource posted to the view
 * model, or, for a fresh purchase, the purchaseCompleted event, which the ads fragment shows as
 * the premium dialog.
 */
package app.onboarding

import app.billing.BillingProvider
import app.billing.PurchaseStatus
import com.velvatro.alarmclock.R

class CheckCallback(private val viewModel: OnboardingViewModel) :
    (BillingProvider.BillingInfo) -> Unit {

    override fun invoke(billingInfo: BillingProvider.BillingInfo) {
        // Each response maps to a snackbar string, except PURCHASED, which fires purchaseCompleted
        // instead.
        val message: Int? = when (billingInfo.type) {
            PurchaseStatus.PURCHASED -> {
                // The event type is Void?, so null is the only value it can carry; setting it is
                // what notifies the observer.
                viewModel.purchaseCompleted.value = null
                null
            }
            PurchaseStatus.ALREADY_PURCHASED -> {
                // An existing purchase moves past the ads step at once and still reports it with a
                // snackbar.
                viewModel.advanceStep()
                R.string.billing_purchased_premium
            }
            PurchaseStatus.OTHER -> {
                // A provider-supplied text takes precedence; without one the generic error is
                // shown.
                billingInfo.customTextResId ?: R.string.billing_error_generic
            }
            PurchaseStatus.CANCELED -> {
                R.string.billing_error_canceled
            }
            PurchaseStatus.NETWORK_ERROR -> {
                R.string.billing_error_network
            }
            PurchaseStatus.PRODUCT_UNAVAILABLE -> {
                R.string.billing_error_product_unavailable
            }
            // developer error, error, billing unavailable, user choice cancelled
            else -> {
                R.string.billing_error_generic
            }
        }

        // Null only for PURCHASED, so no snackbar accompanies the premium dialog.
        if (message != null) {
            viewModel.snackbarMessage.value = message
        }
    }
}
