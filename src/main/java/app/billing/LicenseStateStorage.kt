/*
 * Stores the license state in string preferences under its enum name. Writing null stores null.
 */
package app.billing

import app.billing.BillingProvider.LicenseState
import app.jsonstorage.ValueStorage
import app.prefs.storage.SharedPreferencesStringStorage

class LicenseStateStorage(prefs: SharedPreferencesStringStorage) : ValueStorage<LicenseState?> {
    val storage: ValueStorage<String> = prefs

    override fun write(value: LicenseState?) {
        return storage.write(value?.name)
    }

    override fun read(): LicenseState? {
        return storage.read()?.let {
            try {
                // An unreadable stored name counts as no cached state instead of failing.
                LicenseStateParser(it).invoke()
            } catch (e: Exception) {
                null
            }
        }
    }
}
