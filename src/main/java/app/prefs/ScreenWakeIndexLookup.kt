/*
 * Maps a ScreenWakeMode to applyingConditionKeys by ordinal, so _ALWAYS gives the entry at index
 * 1.
 */
package app.prefs

import app.prefs.PreferenceDefaults.AppearanceBrightnessDefaults

class ScreenWakeIndexLookup(private val settings: AppearanceBrightnessDefaults) : (ScreenWakeMode) -> String {
    override fun invoke(p1: ScreenWakeMode): String = settings.applyingConditionKeys[p1.ordinal]
}
