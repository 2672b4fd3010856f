package app.billing

import com.belmenix.icantwakeup.model.billing.BillingManagerImpl

class BillingQueueFactory(val manager: BillingManagerImpl) : () -> BillingQueue {
    /**
     * Each call creates a new retry for the manager.
     */
    override operator fun invoke(): BillingQueue = BillingQueue(
        manager,
    )
}
