/*
 * Captures AlarmRepository<Alarm> as the type argument of a TypeReference subclass, so Kodein can
 * read the full generic type at runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import org.kodein.type.TypeReference
import app.alarm.storage.AlarmRepository

private class AlarmRepositoryTypeToken : TypeReference<AlarmRepository<Alarm>>()
