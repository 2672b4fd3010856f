/*
 * Two screen wake modes; getDefault returns _WHEN_BRIGHTER, the first one declared.
 */
package app.prefs

enum class ScreenWakeMode {
    _WHEN_BRIGHTER,
    _ALWAYS;


    companion object {
        @JvmStatic
        fun getDefault(): ScreenWakeMode = DEFAULT

        private val DEFAULT = _WHEN_BRIGHTER
    }
}
