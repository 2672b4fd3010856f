/*
 * Works out the license state from the set of owned product ids.
 */
package app.billing

import android.content.Context
import app.billing.BillingProvider.LicenseState
import com.belmenix.icantwakeup.model.billing.BillingManagerImpl
import utils.encryptedDeviceFlag

class ResolveLicenseState(
        val context: Context,
        val manager: BillingManagerImpl,
) : Function1<Set<String>?, LicenseState> {
    override fun invoke(purchases: Set<String>?): LicenseState {
        // The device flag takes priority over purchases. A null set means purchases are not known
        // yet, so the cached state is used, or UNKNOWN if there is none. An empty set resolves to
        // FREE.
        return if (context.encryptedDeviceFlag()) {
            LicenseState.PAID
        } else if (purchases == null) {
            manager.cache.read() ?: LicenseState.UNKNOWN
        } else if (purchases.any { it == "ad_free_version_unlocker" }) {
            LicenseState.PAID
        } else {
            LicenseState.FREE
        }
    }
}
