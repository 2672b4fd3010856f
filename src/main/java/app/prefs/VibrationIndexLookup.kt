/*
 * Maps a VibrationPattern to the vibrationTypeKeys entry at its ordinal, so QUICK_STRONG gives
 * index 2.
 */
package app.prefs

import app.prefs.PreferenceDefaults.AdvancedDefaults

class VibrationIndexLookup(private val settings: AdvancedDefaults) : (VibrationPattern) -> String {
    override fun invoke(p1: VibrationPattern): String = settings.vibrationTypeKeys[p1.ordinal]
}
