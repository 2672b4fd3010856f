package app.billing

import com.belmenix.icantwakeup.model.billing.BillingManagerImpl

/**
 * The reconnect retry that scheduleServiceConnectionRetry2 posts: clears the scheduled flag and
 * starts a new connection.
 */
class BillingQueue(val manager: BillingManagerImpl) : Runnable {
    override fun run() {
        manager.retryScheduled = false
        manager.connecting = true
        manager.billingClient.startConnection(manager.purchasesListener)
    }
}
