@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarmlist.ui

import app.alarm.storage.AlarmRepository
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import org.kodein.type.TypeReference

/**
 * Kodein type reference that keeps the Alarm argument of AlarmRepository at runtime.
 */
class AlarmRepositoryTypeToken : TypeReference<AlarmRepository<Alarm>>()
