/*
 * Maps an EnabledState to the usedByDefaultInAlarmsKeys entry at its ordinal, so _DISABLED gives
 * index 1.
 */
package app.prefs

import app.prefs.PreferenceDefaults.AppearanceBrightnessDefaults

class EnabledIndexLookup(private val settings: AppearanceBrightnessDefaults) : (EnabledState) -> String {
    override fun invoke(p1: EnabledState): String = settings.usedByDefaultInAlarmsKeys[p1.ordinal]
}
