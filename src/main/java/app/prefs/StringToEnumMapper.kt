package app.prefs

import app.prefs.PreferenceDefaults.AdvancedAudioDefaults

class StringToEnumMapper(private val settings: AdvancedAudioDefaults) : (String) -> AudioStream {
    /**
     * The key's position in audioStreamKeys picks the constant. An unknown key gives index -1 and throws.
     */
    override fun invoke(p1: String): AudioStream = AudioStream.values()[settings.audioStreamKeys.indexOf(p1)]
}
