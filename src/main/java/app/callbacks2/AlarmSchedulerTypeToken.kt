/*
 * Captures the AlarmScheduler type as a runtime type token for Kodein lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import app.alarm.scheduling.AlarmScheduler
import org.kodein.type.TypeReference

class AlarmSchedulerTypeToken : TypeReference<AlarmScheduler>()
