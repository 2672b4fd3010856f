/*
 * Defines what a billing backend must offer: the license state as LiveData, purchase info written
 * into LiveData that callers supply, a purchase query and a purchase flow. Each provider gets a
 * LicenseStateStorage built from the given preferences, so the last known state is kept on disk.
 */
package app.billing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.prefs.storage.SharedPreferencesStringStorage

abstract class BillingProvider(prefs: SharedPreferencesStringStorage) {
    enum class LicenseState {
        FREE,
        PAID,
        UNKNOWN,
    }

    class BillingInfo(
        val type: Int,
    ) {
        /**
         * This is always null, so two BillingInfo values are equal exactly when their type
         * matches.
         */
        val customTextResId: Int? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BillingInfo) return false

            if (type != other.type) return false
            if (customTextResId != other.customTextResId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + (customTextResId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "BillingInfo(type=$type" +
                        ", customTextResId=$customTextResId)"
        }
    }

    val cache: LicenseStateStorage = LicenseStateStorage(prefs)

    abstract fun observeState(): LiveData<LicenseState>

    abstract fun observeBillingInfo(observer: MutableLiveData<BillingInfo>)

    abstract fun queryPurchases()

    abstract fun launchPurchaseFlow(activity: androidx.fragment.app.FragmentActivity)
}
