/*
 * Builds the app's BillingClient with pending purchases enabled, and sends purchase updates to a
 * DispatchListener bound to the manager.
 */
package app.billing

import android.app.Application
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.belmenix.icantwakeup.model.billing.BillingManagerImpl

class CreateBillingClient(
        application: Application,
        val manager: BillingManagerImpl,
) : () -> BillingClient {
    val context: Context = application

    override fun invoke(): BillingClient = BillingClient.newBuilder(context)
            .setListener(DispatchListener(manager, 0))
            .enablePendingPurchases()
            .build()
}
