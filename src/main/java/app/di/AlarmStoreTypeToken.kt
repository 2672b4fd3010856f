/*
 * Its superType keeps the full AlarmRepository<Alarm> type, including the Alarm argument that the
 * raw class alone would lose.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.alarm.storage.AlarmRepository
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import org.kodein.type.TypeReference

internal class AlarmStoreTypeToken : TypeReference<AlarmRepository<Alarm>>()
