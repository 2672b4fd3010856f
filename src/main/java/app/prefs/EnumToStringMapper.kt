package app.prefs

import app.prefs.PreferenceDefaults.AdvancedAudioDefaults

class EnumToStringMapper(private val settings: AdvancedAudioDefaults) : (AudioStream) -> String {
    /**
     * Inverse of StringToEnumMapper: the key at the constant's ordinal in audioStreamKeys.
     */
    override fun invoke(p1: AudioStream): String = settings.audioStreamKeys[p1.ordinal]
}
