@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarmlist.ui

import app.alarm.scheduling.SoonestAlarmSource
import org.kodein.type.TypeReference

/**
 * This token's type argument is SoonestAlarmSource. Bindings are matched by that type, not by the
 * class name.
 */
class AlarmSettingsTypeToken : TypeReference<SoonestAlarmSource>()
