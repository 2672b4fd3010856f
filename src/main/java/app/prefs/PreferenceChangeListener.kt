package app.prefs

import android.content.SharedPreferences

/**
 * Registered by SettingsHub on its preferences after the defaults are applied. What it reacted to
 * is not known from the tree, so it does nothing yet.
 */
class PreferenceChangeListener : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
    }
}
