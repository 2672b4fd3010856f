/*
 * On each preference click, builds and shows an informational dialog with the settings fragment's
 * context.
 */
package zaltatec

import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import com.velvatro.alarmclock.R

/**
 * Shows what full prevention does in a dialog. The click is always handled.
 */
internal class ShowFullPreventionInfoInDialogListener(
    private val settingsFragment: ZaltaTecSettingsFragment
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        // requireContext throws if the fragment is not attached. The OK button has no listener, so
        // it only closes the dialog.
        AlertDialog.Builder(settingsFragment.requireContext())
            .setTitle(R.string.settings_quit_block_full_prevention_information_title)
            .setMessage(R.string.settings_quit_block_full_prevention_information_message)
            .setPositiveButton(R.string.label_ok, null)
            .show()
        return true
    }
}
