package app.onboarding

import billing.ResponseType
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.billing.BillingManager

class CheckCallback(private val viewModel: OnboardingViewModel) :
    (BillingManager.BillingInfo) -> Unit {

    override fun invoke(billingInfo: BillingManager.BillingInfo) {
        // Each response maps to a snackbar string, except SUCCESS, which fires purchaseCompleted
        // instead.
        val message: Int? = when (billingInfo.type) {
            ResponseType.SUCCESS -> {
                // Setting the value fires the event, which carries no payload.
                viewModel.purchaseCompleted.value = null
                null
            }
            ResponseType.ALREADY_OWNED -> {
                // An owned product counts as done, so the step moves on and the user is told.
                viewModel.advanceStep()
                R.string.billing_purchased_premium
            }
            ResponseType.CUSTOM -> {
                // Falls back to the generic error when no custom text is supplied.
                billingInfo.customTextResId ?: R.string.billing_error_generic
            }
            ResponseType.CANCELED -> {
                R.string.billing_error_canceled
            }
            ResponseType.OFFLINE -> {
                R.string.billing_error_network
            }
            ResponseType.PRODUCT_UNAVAILABLE -> {
                R.string.billing_error_product_unavailable
            }
            ResponseType.DEVELOPER_ERROR,
            ResponseType.ERROR,
            ResponseType.BILLING_UNAVAILABLE,
            ResponseType.USER_CHOICE_CANCELLED -> {
                R.string.billing_error_generic
            }
        }

        if (message != null) {
            viewModel.snackbarMessage.value = message
        }
    }
}
