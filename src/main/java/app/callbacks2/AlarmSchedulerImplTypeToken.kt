/*
 * Captures the concrete AlarmSchedulerImpl class, rather than its interface, as a Kodein type
 * token.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import app.alarm.scheduling.AlarmSchedulerImpl
import org.kodein.type.TypeReference

class AlarmSchedulerImplTypeToken : TypeReference<AlarmSchedulerImpl>()
