/*
 * Turns a TimeFormat into the timeFormatKeys entry at the same position as its ordinal.
 */
package app.prefs

import app.prefs.PreferenceDefaults.AdvancedDefaults

class EnumValueLookup(private val settings: AdvancedDefaults) : (TimeFormat) -> String {
    override fun invoke(p1: TimeFormat): String = settings.timeFormatKeys[p1.ordinal]
}
