/*
 * Internal Kodein TypeReference subclass that keeps the AlarmControl type argument at runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarm.notification

import app.alarm.AlarmControl
import org.kodein.type.TypeReference

internal class ScheduleTypeToken : TypeReference<AlarmControl>()
