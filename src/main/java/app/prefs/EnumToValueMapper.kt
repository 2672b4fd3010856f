/*
 * Maps each AudioOutput to the entry of audioOutputKeys at its ordinal, so the keys must follow
 * enum order.
 */
package app.prefs

import kotlin.jvm.internal.Lambda

class EnumToValueMapper(private val enumType: PreferenceDefaults.AdvancedDefaults) : Lambda<String>(1), (AudioOutput) -> String {
    override fun invoke(t: AudioOutput): String {
        return enumType.audioOutputKeys[t.ordinal]
    }
}
