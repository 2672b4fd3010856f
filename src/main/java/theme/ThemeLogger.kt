package theme

import app.logging.core.LoggerHolder

/**
 * Observer that logs each stored theme name at verbose level.
 */
internal object ThemeLogger : (String) -> Unit {
    override fun invoke(value: String) {
        LoggerHolder.logger.v(TAG, "theme $value", null)
    }
    private const val TAG = "app.SharedPrefsThemeStorage"
}
