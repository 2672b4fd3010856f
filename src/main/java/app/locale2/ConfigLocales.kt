package app.locale2

import android.content.res.Configuration
import android.os.Build
import java.util.Locale

/**
 * Helper class for getting the first locale in a configuration.
 */
internal object ConfigLocales {
    /**
     * Gets the first locale from the configuration.
     *
     * @param config The configuration.
     * @return The first locale in the localeList.
     */
    @Suppress("DEPRECATION")
    fun getLocale(config: Configuration): Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // From API 24 the configuration holds a locale list. Index 0 is the top-priority locale.
        config.locales.get(0)
    } else {
        config.locale
    }
}
