package app.util

import androidx.annotation.StringRes
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

/**
 * The preference whose key is the string keyRes, or null when the screen has none.
 */
fun PreferenceFragmentCompat.findPref(@StringRes keyRes: Int): Preference? = findPreference(getString(keyRes))

fun PreferenceFragmentCompat.preference(@StringRes keyRes: Int): Preference? = findPreference(getString(keyRes))

/**
 * The summary shows the selected entry ("%s" is filled in by ListPreference).
 */
fun ListPreference.format() {
    summary = "%s"
}

/**
 * The summary follows the selected entry; listener, when given, is told of each change.
 */
fun ListPreference.updatePreferenceSummary(listener: Preference.OnPreferenceChangeListener? = null) {
    format()
    onPreferenceChangeListener = listener
}

/**
 * The summary shows the chosen entry after each change.
 */
fun ListPreference.setupListPreference() {
    onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
        updateListSummary(preference as ListPreference, newValue as String?)
        true
    }
}

/**
 * Shows as summary the entry of value, or of the stored value when value is null.
 */
fun updateListSummary(preference: ListPreference, value: String?) {
    val index = preference.findIndexOfValue(value ?: preference.value)
    if (index >= 0) preference.summary = preference.entries[index]
}
