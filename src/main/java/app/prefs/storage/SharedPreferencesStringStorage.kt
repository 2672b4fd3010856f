/*
 * Stores one string under a fixed key in SharedPreferences, and reads null when nothing is stored.
 */
package app.prefs.storage

import android.content.SharedPreferences
import androidx.core.content.edit
import app.jsonstorage.ValueStorage

class SharedPreferencesStringStorage(private val prefs: SharedPreferences, private val key: String): ValueStorage<String> {
    override fun write(value: String?) {
        // The edit is applied asynchronously, and writing null removes the key.
        prefs.edit { putString(key, value) }
    }

    override fun read(): String? {
        return prefs.getString(key, null)
    }

    override fun toString(): String {
        return "SharedPreferencesStringStorage(key='$key')"
    }
}
