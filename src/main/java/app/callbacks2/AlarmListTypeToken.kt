/*
 * Captures AlarmRepository<Alarm> together with its type argument, which erasure would otherwise
 * drop, for Kodein lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import app.alarm.storage.AlarmRepository
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import org.kodein.type.TypeReference

class AlarmListTypeToken : TypeReference<AlarmRepository<Alarm>>()
