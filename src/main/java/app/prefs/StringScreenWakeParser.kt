/*
 * Inverse of ScreenWakeIndexLookup: returns the ScreenWakeMode at the string's index in
 * applyingConditionKeys; unknown strings throw.
 */
package app.prefs

import app.prefs.PreferenceDefaults.AppearanceBrightnessDefaults

class StringScreenWakeParser(private val settings: AppearanceBrightnessDefaults) : (String) -> ScreenWakeMode {
    override fun invoke(p1: String): ScreenWakeMode {
        return ScreenWakeMode.values()[settings.applyingConditionKeys.indexOf(p1)]
    }
}
