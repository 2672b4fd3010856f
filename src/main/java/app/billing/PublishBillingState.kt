/*
 * Logs each resolved license state and stores it in the manager's cache. A null state is written
 * through as null.
 */
package app.billing

import app.billing.BillingProvider.LicenseState
import app.logging.core.LoggerHolder
import com.belmenix.icantwakeup.model.billing.BillingManagerImpl

class PublishBillingState(val manager: BillingManagerImpl) :
    Function1<LicenseState?, Unit> {
    override fun invoke(state: LicenseState?) {
        LoggerHolder.logger.verbose("app.BillingManagerImpl", "Billing state: $state", null)
        manager.cache.write(state)
    }
}
