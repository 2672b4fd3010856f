/*
 * Subclassing captures ValueStorage<Set<Alarm>> as a Kodein type key, keeping its generic
 * arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import org.kodein.type.TypeReference

class AlarmSetTypeToken : TypeReference<ValueStorage<Set<Alarm>>>()
