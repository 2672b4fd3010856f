/*
 * Pushes a new prerequisites fragment as a child of the parent settings screen and returns true,
 * so the click counts as handled.
 */
package zaltatec

import androidx.preference.Preference

/**
 * Opens the full-prevention prerequisites screen inside the settings.
 */
internal class PrerequisitesClickListener(
    private val settingsFragment: ZaltaTecSettingsFragment
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        settingsFragment.parentSettings.showChildFragment(FullPreventionPrerequisitesFragment())
        return true
    }
}
