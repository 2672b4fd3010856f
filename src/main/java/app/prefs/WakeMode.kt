/*
 * Two wake modes, ALWAYS and WHEN_SET; getDefault returns ALWAYS.
 */
package app.prefs

enum class WakeMode {
    ALWAYS,
    WHEN_SET;

    companion object {
        @JvmStatic
        fun getDefault(): WakeMode = DEFAULT

        private val DEFAULT = ALWAYS
    }
}
