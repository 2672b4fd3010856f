/*
 * Lists the audio output choices; getDefault returns _ALL through a private companion constant.
 */
package app.prefs

enum class AudioOutput {
    _ALL,
    _SPEAKER,
    _HEADPHONES,
    _CUSTOM;

    companion object {
        @JvmStatic
        fun getDefault(): AudioOutput = DEFAULT

        private val DEFAULT = _ALL
    }
}
