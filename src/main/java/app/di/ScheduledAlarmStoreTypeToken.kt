/*
 * Its superType keeps the full StorageRepository<ScheduledAlarm> type, so the ScheduledAlarm
 * argument is not erased.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.alarm.storage.StorageRepository
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import org.kodein.type.TypeReference

internal class ScheduledAlarmStoreTypeToken : TypeReference<StorageRepository<ScheduledAlarm>>()
