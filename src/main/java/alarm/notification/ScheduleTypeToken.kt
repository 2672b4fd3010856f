package alarm.notification

import app.alarm.AlarmControl
import org.kodein.type.TypeReference

/**
 * The subclass keeps AlarmControl readable at runtime for Kodein type lookups.
 */
internal class ScheduleTypeToken : TypeReference<AlarmControl>()
