/*
 * Logs each theme value at verbose level, and because it is a (String) -> Unit it can be wrapped
 * directly in an Observer.
 */
package theme

import app.logging.core.LoggerHolder

internal object ThemeLogger : (String) -> Unit {
    override fun invoke(value: String) {
        LoggerHolder.logger.verbose(TAG, "theme $value", null)
    }
    private const val TAG = "app.SharedPrefsThemeStorage"
}
