/*
 * Captures StorageRepository<ScheduledAlarm>; ScheduleRepositoryProvider reads its superType to
 * find the scheduled-alarm repository.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.alarm.storage.StorageRepository
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import org.kodein.type.TypeReference

internal class ScheduledAlarmEntityToken : TypeReference<StorageRepository<ScheduledAlarm>>()
