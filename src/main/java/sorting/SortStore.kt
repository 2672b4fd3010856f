/*
 * Routes every typed read and write of a preference screen straight to the matching
 * SharedPreferences call with the same key, holding no state of its own besides the preferences
 * object.
 */
package sorting

import android.content.SharedPreferences
import androidx.preference.PreferenceDataStore

/**
 * PreferenceDataStore over the settings SharedPreferences, so the settings screens read and write
 * the same keys that SettingsHub's holders use. Each write is applied at once.
 */
class SortStore(private val preferences: SharedPreferences) : PreferenceDataStore() {

    /**
     * Each put opens its own editor; apply() updates memory at once and writes to disk later. A
     * null value removes the key.
     */
    override fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    override fun putStringSet(key: String, values: Set<String>?) = preferences.edit().putStringSet(key, values).apply()

    override fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    override fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    override fun putFloat(key: String, value: Float) = preferences.edit().putFloat(key, value).apply()

    override fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    /**
     * A missing key gives defValue; a key stored with another type makes the getter throw
     * ClassCastException.
     */
    override fun getString(key: String, defValue: String?): String? = preferences.getString(key, defValue)

    override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? = preferences.getStringSet(key, defValues)

    override fun getInt(key: String, defValue: Int) = preferences.getInt(key, defValue)

    override fun getLong(key: String, defValue: Long) = preferences.getLong(key, defValue)

    override fun getFloat(key: String, defValue: Float) = preferences.getFloat(key, defValue)

    override fun getBoolean(key: String, defValue: Boolean) = preferences.getBoolean(key, defValue)
}
