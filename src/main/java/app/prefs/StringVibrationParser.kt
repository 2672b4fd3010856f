/*
 * Inverse of VibrationIndexLookup: finds the string in vibrationTypeKeys and returns the
 * VibrationPattern at that index.
 */
package app.prefs

import app.prefs.PreferenceDefaults.AdvancedDefaults

class StringVibrationParser(private val settings: AdvancedDefaults) : (String) -> VibrationPattern {
    override fun invoke(p1: String): VibrationPattern {
        return VibrationPattern.values()[settings.vibrationTypeKeys.indexOf(p1)]
    }
}
