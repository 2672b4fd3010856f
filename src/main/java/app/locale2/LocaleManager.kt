package app.locale2

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.core.content.edit
import app.logging.core.LoggerHolder
import java.util.Locale

internal object LocaleManager {
    /**
     * This is captured once when the object loads. Later system locale changes are not reflected
     * here.
     */
    @get:SuppressLint("ConstantLocale")
    val SYSTEM_LOCALE: Locale = Locale.getDefault()

    // Locale applied to the app's contexts; starts as the system locale
    var appLocale: Locale = SYSTEM_LOCALE
    /**
     * After the first applyLocale the preferences are not read again for the rest of the process.
     */
    private var initialized: Boolean = false

    /**
     * Sets [Configuration.setLocale] to the app locale for the configuration of the
     * [Context] passed in parameter.
     * @param context whose [Configuration.setLocale] is to set.
     * @return a new configuration context on API 28 and above, otherwise the input [Context]
     * with its resources updated.
     */
    private fun updateContext(context: Context): Context = context.run {
        val res = resources
        val conf = res.configuration
        conf.setLocale(appLocale)
        conf.setLayoutDirection(appLocale)
        // From API 28 a new configuration context is returned. Below that, the resources are
        // updated in place and the same context comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return@run createConfigurationContext(conf)
        } else {
            @Suppress("DEPRECATION")
            res.updateConfiguration(conf, res.displayMetrics)
        }
        return@run this
    }

    /**
     * Initializes (from [LocalePreferences]) and applies changes to locale (and passes it
     * to [updateContext])
     * @param context whose configuration is to use, modify and pass to [updateContext]
     * @return Always context which configuration's locale has been set to AppLocale
     */
    fun applyLocale(context: Context): Context {
        if (initialized) {
            if (Locale.getDefault() != appLocale)
                Locale.setDefault(appLocale)

            // Contexts that are not the Application are always updated. The Application is updated
            // only when its configuration locale differs.
            if (ConfigLocales.getLocale(context.resources.configuration) != appLocale || context !is Application)
                return updateContext(context)
            else
                return context
        }

        val preferences = LocalePreferences.getPrefs(context)
        val sharedPreferences = preferences.prefs
        val systemLocale = SYSTEM_LOCALE

        LoggerHolder.logger.info(
            "app.LocaleManager",
            "initialize. SystemLocale: $systemLocale",
            null
        )

        // Check whether the stored locale differs from the system one
        if (preferences.getStoredLocale()?.toLocale() != systemLocale) {
            /**
             * Locale.getLanguage()
             * returns a language code that's compatible with ISO 639
             */
            var localeToApply = AppLocale.supportedLocales().find {
                // An exact match on language and region comes first. Language alone is the
                // fallback, e.g. a system region missing from the supported list.
                it.toLocale() == systemLocale
            }
            localeToApply = localeToApply ?: AppLocale.supportedLocales().find {
                it.languageCode() == systemLocale.language
            }

            // This is the locale chosen automatically last time. If the match equals it, whatever
            // is stored now is left alone.
            val systemAutoLocale = sharedPreferences
                .getString(preferences.systemAutoKey, null)
                ?.let(preferences.localeMap::get)
            // Null means nothing is written: no supported match, or the same automatic choice as
            // before while a stored locale exists.
            val localeToApply2 = when {
                // A matching locale differs from the one set automatically before
                localeToApply != null && localeToApply != systemAutoLocale -> localeToApply
                // No locale stored yet
                preferences.getStoredLocale() == null -> AppLocale.defaultLocale()
                else -> null
            }

            if (localeToApply2 != null) {
                LoggerHolder.logger.info(
                    "app.LocaleManager",
                    "changing AppLocale to $localeToApply",
                    null
                )
                // Both keys get the same name, so the next start can tell that this choice was
                // automatic.
                sharedPreferences.edit {
                    putString(preferences.localeKey, localeToApply2.name)
                    putString(preferences.systemAutoKey, localeToApply2.name)
                }
            }
        }

        // edit applies to the in-memory preferences at once, so this read sees the values just
        // written.
        appLocale = preferences.getLocaleOrDefault().toLocale()
        initialized = true

        if (Locale.getDefault() != appLocale)
            Locale.setDefault(appLocale)

        if (ConfigLocales.getLocale(context.resources.configuration) != appLocale || context !is Application)
            return updateContext(context)
        else
            return context
    }
}
