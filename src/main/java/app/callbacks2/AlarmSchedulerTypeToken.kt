package app.callbacks2

import app.alarm.scheduling.AlarmScheduler
import org.kodein.type.TypeReference

/**
 * Captures AlarmScheduler as a runtime type for Kodein binding lookups.
 */
class AlarmSchedulerTypeToken : TypeReference<AlarmScheduler>()
