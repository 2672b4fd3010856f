/*
 * Returns LiveData of the license state. If the cache already says PAID, it returns PAID without
 * checking billing. Otherwise it makes sure a billing connection is starting, maps the manager's
 * owned products through ResolveLicenseState, and writes each resolved state back to the cache.
 */
package app.billing

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.billing.BillingProvider.LicenseState
import app.logging.core.LoggerHolder
import com.belmenix.icantwakeup.model.billing.BillingManagerImpl
import app.livedata.mapLiveData

class CheckLicenseState(
        application: Application,
        val manager: BillingManagerImpl,
) : () -> LiveData<LicenseState> {
    val context: Context = application

    override operator fun invoke(): LiveData<LicenseState> {
        val cached = manager.cache.read()
        return if (cached == LicenseState.PAID) {
            LoggerHolder.logger.verbose(
                    "app.BillingManagerImpl",
                    "Cached state is PAID. Resign from checking with Play Services",
                    null,
            )
            MutableLiveData<LicenseState>().apply {
                value = LicenseState.PAID
            }
        } else {
            // Start connecting to the billing service unless a connection attempt is already running
            if (!manager.connecting) {
                // Any pending retry callbacks are dropped and the retry flag is reset before
                // connecting, so a scheduled retry does not start a second connection alongside
                // this one.
                manager.handler.removeCallbacksAndMessages(null)
                manager.retryScheduled = false
                manager.connecting = true
                manager.billingClient.startConnection(manager.purchasesListener)
            }
            val liveData = manager.ownedProducts.mapLiveData(ResolveLicenseState(context, manager))
            val publish = PublishBillingState(manager)
            // The observer is never removed, so every later change to the owned products keeps
            // updating the cache.
            liveData.observeForever { publish(it) }
            liveData
        }
    }
}
