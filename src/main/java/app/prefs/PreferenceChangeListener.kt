package app.prefs

import android.content.SharedPreferences
import app.logging.core.LoggerHolder

/**
 * Registered by SettingsHub on its preferences after the defaults are applied: logs each changed
 * key with its new value.
 */
class PreferenceChangeListener : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        LoggerHolder.logger.info("app.PreferenceChangeListener", "$key = ${sharedPreferences?.all?.get(key)}", null)
    }
}
