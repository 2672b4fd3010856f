/*
 * Maps a newly chosen default brightness behavior to an EnabledState and asks, in a confirmation
 * dialog, whether to apply it to existing alarms through BrightnessApplyAction.
 */
package app.settings

import androidx.preference.ListPreference
import androidx.preference.Preference
import com.velvatro.alarmclock.R
import app.prefs.EnabledState
import app.ui.view.ConfirmationDialog

class BrightnessDefaultChangeListener(
    private val listPreference: ListPreference,
    private val fragment: BrightnessSettingsFragment
) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(
        @Suppress("UNUSED_PARAMETER") preference: Preference,
        newValue: Any?
    ): Boolean {
        val selectedIndex = listPreference.entryValues.indexOf(newValue as String)
        // Assumes entryValues follow the declaration order of EnabledState: the second entry value
        // picks the second constant and the second label. A value missing from entryValues gives
        // index -1 and throws.
        val selectedMode = EnabledState.values()[selectedIndex]
        val selectedName = listPreference.entries[selectedIndex].toString()

        val applyDialog = ConfirmationDialog(fragment.requireContext()).apply {
            setMessage(R.string.settings_appearance_brightness_used_by_default_in_alarms_update_question)
            setPositiveText(R.string.label_yes)
            setNegativeText(R.string.label_no)
            title = selectedName
            onPositiveClick = BrightnessApplyAction(fragment, selectedMode)
        }
        applyDialog.show()
        // Returning true stores the new value whatever the user answers; the dialog only decides
        // whether existing alarms are updated.
        return true
    }
}
