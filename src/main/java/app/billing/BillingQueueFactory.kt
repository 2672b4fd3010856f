package app.billing

import com.belmenix.icantwakeup.model.billing.BillingManagerImpl
import queue.BillingQueue

class BillingQueueFactory(val manager: BillingManagerImpl) : () -> BillingQueue {
    /**
     * Each call creates a new queue for the manager; the 3 is passed through as given.
     */
    override operator fun invoke(): BillingQueue = BillingQueue(
        manager,
        3,
    )
}
