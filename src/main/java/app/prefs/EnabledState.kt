/*
 * An enabled or disabled flag whose getDefault returns _DISABLED.
 */
package app.prefs

enum class EnabledState {
    _ENABLED,
    _DISABLED;


    companion object {
        @JvmStatic
        fun getDefault(): EnabledState = DEFAULT

        private val DEFAULT = _DISABLED
    }
}
