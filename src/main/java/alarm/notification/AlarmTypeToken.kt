/*
 * Subclasses Kodein's TypeReference so the SettingsHub type argument survives erasure at runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarm.notification

import app.prefs.SettingsHub
import org.kodein.type.TypeReference

private class AlarmTypeToken : TypeReference<SettingsHub>()
