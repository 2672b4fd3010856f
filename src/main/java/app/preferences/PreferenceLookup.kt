package app.preferences

import androidx.annotation.StringRes
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

/**
 * Preference lookups by the string resource of the key.
 */
fun <T : Preference> PreferenceFragmentCompat.findPreference(@StringRes keyRes: Int): T? = findPreference(getString(keyRes))

fun PreferenceFragmentCompat.findPreferenceByRes(@StringRes keyRes: Int): Preference? = findPreference(getString(keyRes))
