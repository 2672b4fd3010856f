@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarmlist.ui

import app.prefs.SettingsHub
import org.kodein.type.TypeReference

/**
 * This token's type argument is SettingsHub. Bindings are matched by that type, not by the class
 * name.
 */
class AlarmStateTypeToken : TypeReference<SettingsHub>()
