/*
 * Captures AlarmScheduler again, resolving to the same type as AlarmSchedulerTypeToken.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import app.alarm.scheduling.AlarmScheduler
import org.kodein.type.TypeReference

class AlarmSchedulerTypeToken2 : TypeReference<AlarmScheduler>()
