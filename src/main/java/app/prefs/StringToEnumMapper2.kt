/*
 * Turns a stored key back into the AudioOutput whose ordinal is that key's position in
 * audioOutputKeys.
 */
package app.prefs

import kotlin.jvm.internal.Lambda

class StringToEnumMapper2(private val enumType: PreferenceDefaults.AdvancedDefaults) : Lambda<AudioOutput>(1), (String) -> AudioOutput {
    override fun invoke(t: String): AudioOutput {
        // A missing key gives -1, which makes the indexing below throw.
        val oos = enumType.audioOutputKeys.indexOf(t)
        return AudioOutput.values()[oos]
    }
}
