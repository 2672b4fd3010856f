/*
 * A Kodein type token that captures the full generic type StorageRepository<ScheduledAlarm> for
 * lookup at runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.logging.core

import app.alarm.storage.StorageRepository
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import org.kodein.type.TypeReference

class ScheduledAlarmTypeToken : TypeReference<StorageRepository<ScheduledAlarm>>()
