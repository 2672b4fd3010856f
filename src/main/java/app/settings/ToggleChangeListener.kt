/*
 * Sends each toggle change to the holiday summary update and always accepts it; newValue must be a
 * Boolean.
 */
package app.settings

import androidx.preference.Preference

internal class ToggleChangeListener(
    private val advancedFragment: AdvancedSettingsFragment
) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        advancedFragment.updateHolidayBreakSummary(preference, newValue as Boolean)
        return true
    }
}
