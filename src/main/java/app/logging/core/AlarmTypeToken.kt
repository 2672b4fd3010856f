/*
 * A Kodein type token that captures the full generic type AlarmRepository<Alarm> for lookup at
 * runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.logging.core

import app.alarm.storage.AlarmRepository
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import org.kodein.type.TypeReference

class AlarmTypeToken : TypeReference<AlarmRepository<Alarm>>()
