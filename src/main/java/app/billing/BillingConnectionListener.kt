/*
 * Handles the billing client's connection callbacks for BillingManagerImpl. When setup finishes it
 * clears the manager's connecting flag. On success it queries purchases and reposts the waiting
 * unlock listeners to their LiveData. A SERVICE_DISCONNECTED setup result is treated the same as a
 * dropped connection and asks the manager to schedule a retry.
 */
package app.billing

import app.logging.core.LoggerHolder
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.belmenix.icantwakeup.model.billing.BillingManagerImpl

class BillingConnectionListener(
        val manager: BillingManagerImpl,
) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        LoggerHolder.logger.debug("app.BillingManagerImpl", "Setup finished: ${billingResult.responseCode} " +
                    billingResult.debugMessage, null)
        // The flag is cleared for every response code, so CheckLicenseState may start a new
        // connection attempt later. Codes other than OK and SERVICE_DISCONNECTED only log and
        // clear the flag.
        manager.connecting = false
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                LoggerHolder.logger.debug(
                        "app.BillingManagerImpl",
                        "Connected with ${manager.unlockListeners.size} to run",
                        null,
                )
                manager.queryPurchases2()
                manager.listenersLiveData.postValue(manager.unlockListeners)
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                onBillingServiceDisconnected()
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        LoggerHolder.logger.debug("app.BillingManagerImpl", "On billing service disconnected", null)
        manager.scheduleServiceConnectionRetry2()
    }
}
