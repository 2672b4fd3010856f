package zaltatec

import androidx.preference.Preference
import app.zaltatec.ZaltaTec

/**
 * Basic prevention is the device-admin right. Switching it on opens the system screen and leaves
 * the switch as it is: the screen re-reads the admin state when that screen returns. Switching it
 * off gives the right up at once.
 */
internal class BasicPreventionListener(
    private val settingsFragment: ZaltaTecSettingsFragment
) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean =
        if (newValue == true) {
            AddDeviceAdminLauncher(settingsFragment).invoke()
            false
        } else {
            ZaltaTec.removeDeviceAdmin(settingsFragment.requireContext())
            true
        }
}
