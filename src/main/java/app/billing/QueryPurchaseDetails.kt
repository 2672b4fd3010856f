/*
 * Starts a product-details lookup for one requested purchase at a time, using the manager's
 * pendingPurchase as a guard.
 */
package app.billing

import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetailsParams
import com.belmenix.icantwakeup.model.billing.BillingManagerImpl

class QueryPurchaseDetails(val manager: BillingManagerImpl) :
    Function1<Map<String, Set<MutableLiveData<BillingProvider.BillingInfo>>>, Unit> {
    override fun invoke(purchases: Map<String, Set<MutableLiveData<BillingProvider.BillingInfo>>>) {
        // While a purchase is pending, new requests are ignored. Only the first map entry is
        // taken, so any other keys wait for a later call.
        if (manager.pendingPurchase == null) {
            purchases.entries.firstOrNull()?.let {
                // This is set before the async query, so a second call that arrives before
                // SkuDetailsCallback runs does not query again.
                manager.pendingPurchase = it.key
                val productId = it.key
                manager.billingClient.querySkuDetailsAsync(
                        SkuDetailsParams.newBuilder().apply {
                            setSkusList(listOf(productId))
                            setType(BillingClient.SkuType.INAPP)
                        }.build(),
                        SkuDetailsCallback(manager, productId),
                )
            }
        }
    }
}
