/*
 * Keeps an app identifier in SharedPreferences, creating a random UUID on the first request and
 * saving it with apply. eraseData removes it, so the next request creates a new identifier.
 */
package app.identity

import android.content.SharedPreferences
import java.util.UUID

class SharedPrefsAppId(private val prefs: SharedPreferences) : AppIdStorage {

    override fun getAppId(): String {
        var id = prefs.getString(KEY_APP_ID, null)

        if (id == null) {
            id = UUID.randomUUID().toString()
            prefs.edit().putString(KEY_APP_ID, id).apply()
        }

        return id!!
    }

    override fun eraseData() {
        prefs.edit().remove(KEY_APP_ID).apply()
    }

    companion object {
        private const val KEY_APP_ID = "ais_app_id"
    }

}
