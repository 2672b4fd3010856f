/*
 * Tracks in-app purchases through a lazily created BillingClient that receives this object as its
 * purchases-response listener. queryPurchases2 runs an async INAPP query when the client is ready,
 * and otherwise posts one delayed reconnect attempt guarded by the connecting and retryScheduled
 * flags. An OK response sends signature-verified, unacknowledged purchases for acknowledgement and
 * then publishes the SKUs of verified, already-acknowledged purchases to ownedProducts.
 * Billing-info listeners are stored under one fixed key and republished through listenersLiveData,
 * and activities are added to or removed from the activities set by lifecycle events.
 */
package com.belmenix.icantwakeup.model.billing

import android.app.Application
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.MutableLiveData
import app.billing.AcknowledgeListener
import app.billing.BillingConnectionListener
import app.billing.BillingProvider
import app.billing.BillingQueueFactory
import app.billing.CheckLicenseState
import app.billing.CreateBillingClient
import app.billing.LogProcessExecutors
import app.billing.QueryPurchaseDetails
import billing.verifySignature
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import kotlin.jvm.internal.Ref
import app.logging.core.LoggerHolder
import app.prefs.storage.SharedPreferencesStringStorage
import org.threeten.bp.Duration
import util.ResettableLazy
import util.UninitializedValue

class BillingManagerImpl(context: Application, prefs: SharedPreferencesStringStorage) : BillingProvider(prefs), PurchasesResponseListener {

	companion object {
		private const val TAG = "acme.BillingManagerImpl"

		/**
		 * Wait before a reconnect attempt runs; scheduleServiceConnectionRetry2 passes it to
		 * postDelayed as 10000 ms.
		 */
		val retryDelay = Duration.ofSeconds(10)

		/** Maps a billing response code to an index from 1 to 8; codes not listed here map to 8. */
		@JvmStatic
		fun mapResponseCode(responseCode: Int): Int = when (responseCode) {
			1 -> 1
			2 -> 2
			3 -> 3
			4 -> 4
			// Code 5 is not listed, so 6 to 8 shift down by one: 6 becomes 5, and 5 itself falls
			// through to 8.
			6 -> 5
			7 -> 6
			8 -> 7
			else -> 8
		}
	}

	@JvmField
	val activities = MutableLiveData<Set<FragmentActivity>>()
	@JvmField
	val unlockListeners = LinkedHashMap<String, Set<MutableLiveData<BillingProvider.BillingInfo>>>()
	@JvmField
	val listenersLiveData = MutableLiveData<Map<String, Set<MutableLiveData<BillingProvider.BillingInfo>>>>()
	@JvmField
	var pendingPurchase: String? = null
	var connecting: Boolean = false
	var retryScheduled: Boolean = false
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so retryRunnable runs on
	 * that thread.
	 */
	val handler = Handler()
	/**
	 * The same Runnable instance is reposted on every retry.
	 */
	private val retryRunnable: Runnable by lazy(BillingQueueFactory(this))

	/**
	 * Built on first access, which happens in queryPurchases2 or acknowledgePurchases.
	 */
	val billingClient: BillingClient by lazy(CreateBillingClient(context, this))

	@JvmField
	val ownedProducts = MutableLiveData<Set<String>>()

	/**
	 * observeState reads value; queryPurchases only swaps cachedValue for UninitializedValue.
	 */
	private val purchaseStateLiveData: ResettableLazy<LiveData<BillingProvider.LicenseState>> = ResettableLazy(
		CheckLicenseState(context, this)
	)

	val purchasesListener = BillingConnectionListener(this)

	init {
		activities.observeForever(LogProcessExecutors)
		listenersLiveData.observeForever(QueryPurchaseDetails(this))
		// setValue must run on the main thread, so this constructor must too.
		ownedProducts.setValue(null)
	}

	override fun observeState(): LiveData<BillingProvider.LicenseState> = purchaseStateLiveData.value

	override fun queryPurchases() {
		purchaseStateLiveData.cachedValue = UninitializedValue
	}

	override fun observeBillingInfo(listener: MutableLiveData<BillingProvider.BillingInfo>) {
		// Copy-on-write: the existing set is copied, the listener is added, and a duplicate
		// listener is ignored because this is a Set.
		val listeners = unlockListeners["ad_free_version_unlocker"]?.toMutableSet()?.apply {
			add(listener)
		} ?: mutableSetOf(listener)
		unlockListeners["ad_free_version_unlocker"] = listeners
		// postValue allows calls from any thread. Observers receive the whole map, every entry of
		// which sits under the single key.
		listenersLiveData.postValue(unlockListeners)
	}

	override fun launchPurchaseFlow(activity: FragmentActivity) {
		// Only registers an observer. A newly added observer is caught up to the current lifecycle
		// state, so ON_CREATE fires even for an activity that is already running.
		activity.lifecycle.addObserver(object : LifecycleObserver {
			@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
			fun setExecutorActivity() {
				// A fresh set is stored each time, so observers of activities see a new instance.
				activities.setValue(activities.getValue()?.toMutableSet()?.apply { add(activity) } ?: mutableSetOf(activity))
			}

			@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
			fun unsetExecutorActivity() {
				activities.setValue(activities.getValue()?.toMutableSet()?.apply { remove(activity) } ?: emptySet())
			}

			@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
			fun onBillingProcessExecutorResume() {
			}
		})
	}

	/**
	 * Example: three purchases, one PENDING and one already acknowledged, leave a count of 1 and
	 * make one acknowledge call. An empty list makes no calls.
	 */
	fun acknowledgePurchases(purchases: ArrayList<Purchase>) {
		// This counter is shared by every AcknowledgeListener created below.
		val pendingAcknowledgements = Ref.IntRef()

		val unacknowledgedPurchases = ArrayList<Purchase>()
		for( p in purchases ) {
			if (p.purchaseState == Purchase.PurchaseState.PURCHASED && !p.isAcknowledged) {
				unacknowledgedPurchases += p
			}
		}
		pendingAcknowledgements.element = unacknowledgedPurchases.size

		for (purchase in unacknowledgedPurchases) {
			val acknowledgeParams = AcknowledgePurchaseParams
				.newBuilder()
				.setPurchaseToken(purchase.purchaseToken)
				.build()

			billingClient.acknowledgePurchase(acknowledgeParams, AcknowledgeListener(pendingAcknowledgements, this))
		}
	}

	fun queryPurchases2() {
		if (billingClient.isReady) {
			billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this)
		} else {
			LoggerHolder.logger.debug(TAG, "Service disconnected when trying to update purchase list", null)
			scheduleServiceConnectionRetry2()
		}
	}

	fun scheduleServiceConnectionRetry2() {
		LoggerHolder.logger.debug(TAG, "scheduleServiceConnectionRetry(). Try in progress? $connecting; Try already scheduled? $retryScheduled", null)
		// Runs nothing if a connection is in progress or a retry is already posted. Neither flag
		// is cleared here.
		if (!connecting && !retryScheduled) {
			retryScheduled = true
			handler.postDelayed(retryRunnable, retryDelay.toMillis())
		}
	}

	override fun onQueryPurchasesResponse(
		billingResult: BillingResult,
		purchasesList: MutableList<Purchase>
	) {
		LoggerHolder.logger.debug(
			TAG,
			"Purchases updated; response: ${billingResult.debugMessage ?: "null message"} purchases: $purchasesList",
			null
		)

		// Any other response code leaves ownedProducts unchanged.
		when (billingResult.responseCode) {
			BillingClient.BillingResponseCode.OK -> {
				val verified = ArrayList<Purchase>()
				for( p in purchasesList ) {
					// Keeps verified purchases in any state; acknowledgePurchases then filters
					// down to PURCHASED and unacknowledged.
					if (verifySignature(p.originalJson, p.signature)) {
						verified += p
					}
				}
				acknowledgePurchases(verified)
				val acknowledged = ArrayList<Purchase>()
				for( p in purchasesList) {
					// Reads the acknowledged flag as this query reported it.
					if( p.isAcknowledged ) {
						if (verifySignature(p.originalJson, p.signature)) {
							acknowledged += p
						}
					}
				}
				// Flattens each purchase's SKU list into a set, so two purchases of the same SKU
				// give one entry. An OK response with no purchases gives an empty set, where the
				// initial value was null.
				ownedProducts.postValue(acknowledged.map { it.skus }.flatten().toSet())
			}
			else -> {
			}
		}
	}
}
