package app.settings

import androidx.preference.Preference
import app.logging.core.LoggerHolder
import app.locale2.AppLocale
import app.locale2.LocaleActivity
import app.locale2.LocaleManager
import com.belmenix.icantwakeup.util.view.ImageListPreference
import java.util.Locale

internal class LocaleChangeListener(
    private val localePreference: ImageListPreference,
    private val fragment: AppearanceSettingsFragment
) : Preference.OnPreferenceChangeListener {

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val newLocale = try {
            AppLocale.valueOf(newValue as String)
        } catch (ex: IllegalArgumentException) {
            LoggerHolder.logger.error("acme.AppearanceSettingsF", "unknown locale id $newValue", null)
            // An unrecognised id falls back to the default locale instead of rejecting the change.
            AppLocale.defaultLocale()
        }
        val recentLocale = fragment.localeHelper.getLocaleOrDefault()

        LoggerHolder.logger.debug("acme.AppearanceSettingsF", "onLocaleChange: new=$newLocale stored=$recentLocale", null)

        // The choice is stored where LocalePreferences reads it at the next start.
        fragment.localeHelper.prefs.edit().putString(fragment.localeHelper.localeKey, newLocale.name).apply()

        if (newLocale != recentLocale) {
            val appearanceFragment = fragment
            // The host activity must be a LocaleAwareCompatActivity, or the cast throws.
            val hub = appearanceFragment.activity as LocaleActivity
            // Apply the new locale app-wide and restart the activity with it
            LocaleManager.appLocale = newLocale.toLocale()
            if (Locale.getDefault() != LocaleManager.appLocale) {
                Locale.setDefault(LocaleManager.appLocale)
            }
            hub.currentLocale = LocaleManager.appLocale
            hub.recreate()
            fragment.scheduledAlarmsNotificationManager.onDismiss()
        }

        // Returning false stops the preference from storing newValue itself; the choice is stored
        // and applied above.
        return false
    }
}
