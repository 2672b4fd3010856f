@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarmlist.ui

import app.alarm.storage.StorageRepository
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import org.kodein.type.TypeReference

/**
 * Kodein type reference that keeps the ScheduledAlarm argument of StorageRepository at runtime.
 */
class ScheduledAlarmRepositoryTypeToken : TypeReference<StorageRepository<ScheduledAlarm>>()
