/*
 * Its superType keeps the nested ValueStorage<Set<ScheduledAlarm>> type intact, which
 * ValueStorage::class.java alone cannot express.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import org.kodein.type.TypeReference

internal class ScheduledAlarmsTypeToken : TypeReference<ValueStorage<Set<ScheduledAlarm>>>()
