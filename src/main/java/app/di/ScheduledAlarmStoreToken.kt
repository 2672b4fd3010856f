/*
 * Internal type token for SimpleStorageRepository<ScheduledAlarm>; superType keeps the
 * ScheduledAlarm argument for lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.alarm.storage.SimpleStorageRepository
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import org.kodein.type.TypeReference

internal class ScheduledAlarmStoreToken : TypeReference<SimpleStorageRepository<ScheduledAlarm>>()
