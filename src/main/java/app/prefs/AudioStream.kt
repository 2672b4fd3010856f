/*
 * Lists the alarm and music streams; getDefault returns _ALARM as the default.
 */
package app.prefs

enum class AudioStream {
    _ALARM,
    _MUSIC;


    companion object {
        @JvmStatic
        fun getDefault(): AudioStream = DEFAULT

        private val DEFAULT = _ALARM
    }
}
