/*
 * Returns the EnabledState whose ordinal is the string's index in usedByDefaultInAlarmsKeys; an
 * unknown string gives -1 and throws.
 */
package app.prefs

import app.prefs.PreferenceDefaults.AppearanceBrightnessDefaults

class StringEnabledParser(private val settings: AppearanceBrightnessDefaults) : (String) -> EnabledState {
    override fun invoke(p1: String): EnabledState {
        return EnabledState.values()[settings.usedByDefaultInAlarmsKeys.indexOf(p1)]
    }
}
