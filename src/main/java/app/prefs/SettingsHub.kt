/*
 * Holds the app's settings groups, each built over the same Application and SharedPreferences,
 * plus a SortStore over those preferences. On construction, init calls applyDefaults on all seven
 * groups in list order, then creates a PreferenceChangeListener and registers it with the
 * preferences.
 */
package app.prefs

import android.app.Application
import android.content.SharedPreferences
import app.prefs.PreferenceDefaults.AdvancedAudioDefaults
import app.prefs.PreferenceDefaults.AdvancedDefaults
import app.prefs.PreferenceDefaults.AppearanceBrightnessDefaults
import app.prefs.PreferenceDefaults.AppearanceDefaults
import app.prefs.PreferenceDefaults.NotificationsDefaults
import app.prefs.PreferenceDefaults.TasksDefaults
import app.prefs.PreferenceDefaults.ZaltaTecDefaults
import sorting.SortStore

class SettingsHub(
        context: Application,
        val preferences: SharedPreferences
) {
    val sortStore = SortStore(preferences)

    private val appearance = AppearanceDefaults(context, preferences)
    val wakeSetting = AppearanceBrightnessDefaults(context, preferences)
    val vibrationSetting = AdvancedDefaults(context, preferences)
    val audioSetting = AdvancedAudioDefaults(context, preferences)
    val ringtoneSetting = ZaltaTecDefaults(context, preferences)
    val volumeSetting = TasksDefaults(context, preferences)
    val enabledSetting = NotificationsDefaults(context, preferences)

    // SharedPreferences only keeps weak references to its listeners
    private val changeListener: PreferenceChangeListener


    init {

        // appearance is private, yet it still gets its defaults applied along with the six public
        // groups.
        listOf(appearance, wakeSetting, vibrationSetting, audioSetting, ringtoneSetting, volumeSetting, enabledSetting).forEach { it.applyDefaults() }

        // Registration comes last, after every group has applied its defaults.
        changeListener = PreferenceChangeListener()
        preferences.registerOnSharedPreferenceChangeListener(changeListener)
    }
}
