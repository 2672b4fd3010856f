package app.callbacks2

import app.alarm.storage.AlarmRepository
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import org.kodein.type.TypeReference

/**
 * Subclassing keeps the Alarm argument that erasure would drop from AlarmRepository.
 */
class AlarmListTypeToken : TypeReference<AlarmRepository<Alarm>>()
