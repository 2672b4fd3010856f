/*
 * Captures SettingsHub as a Kodein TypeReference, keeping its full generic type at runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarmvolume

import app.prefs.SettingsHub
import org.kodein.type.TypeReference

internal class AlarmSettingsTypeToken : TypeReference<SettingsHub>()
