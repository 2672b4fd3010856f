@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarmlist.ui

import app.alarm.scheduling.AlarmScheduler
import org.kodein.type.TypeReference

/**
 * This token's type argument is AlarmScheduler. Bindings are matched by that type, not by the
 * class name.
 */
class AlarmPreferencesTypeToken : TypeReference<AlarmScheduler>()
