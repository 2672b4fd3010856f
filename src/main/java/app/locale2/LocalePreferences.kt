/*
 * Wraps the settings SharedPreferences and turns the stored locale name back into an AppLocale.
 * getPrefs opens the file in device-protected storage on API 24 and above, which Android makes
 * readable before the user unlocks the device.
 */
package app.locale2

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.velvatro.alarmclock.R
import storage.DataFile

internal class LocalePreferences(context: Context, val prefs: SharedPreferences) {
    val localeMap: Map<String, AppLocale>
        get() = field
    val localeKey: String
    val systemAutoKey = "alm_localeSetToSystemAutomatically"

    init {
        // Keyed by enum name, the same form LocaleNameFunction writes.
        localeMap = AppLocale.values().map { it.name to it }.toMap()
        localeKey = context.getString(R.string.settings_appearance_locale_key)
    }

    /**
     * A missing key or an unknown name both give null.
     */
    fun getStoredLocale() = prefs.getString(localeKey, null)?.let(localeMap::get)
    /**
     * Falls back to AppLocale.defaultLocale() when getStoredLocale() gives null.
     */
    fun getLocaleOrDefault() = getStoredLocale() ?: AppLocale.defaultLocale()

    companion object {
        val settingsGroup = DataFile.SETTINGS

        fun getPrefs(context: Context): LocalePreferences =
            LocalePreferences(
                context,
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context.createDeviceProtectedStorageContext() else context)
                    .getSharedPreferences(settingsGroup.fileName, Context.MODE_PRIVATE)
            )
    }
}
