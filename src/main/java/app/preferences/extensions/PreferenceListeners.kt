package app.preferences.extensions

import androidx.preference.Preference

/**
 * Sets listener as the preference's change listener.
 */
fun Preference.setChangeListener(listener: Preference.OnPreferenceChangeListener) {
    onPreferenceChangeListener = listener
}
