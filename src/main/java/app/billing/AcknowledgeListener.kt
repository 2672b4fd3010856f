package app.billing

import app.logging.core.LoggerHolder
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.belmenix.icantwakeup.model.billing.BillingManagerImpl
import kotlin.jvm.internal.Ref

/**
 * Answers one acknowledge request. All requests of one batch share [pendingAcknowledgements]; when
 * the last answer arrives the purchases are queried again, so the acknowledged ones count as owned.
 */
class AcknowledgeListener(
        val pendingAcknowledgements: Ref.IntRef,
        val manager: BillingManagerImpl,
) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        LoggerHolder.logger.debug(
                "acme.BillingManagerImpl",
                "Purchase acknowledged; response: ${billingResult.responseCode} ${billingResult.debugMessage}",
                null,
        )
        pendingAcknowledgements.element--
        if (pendingAcknowledgements.element == 0) {
            manager.queryPurchases2()
        }
    }
}
