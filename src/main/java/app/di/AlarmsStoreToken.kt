/*
 * Type token for the ValueStorage of Alarm sets that AlarmsStoreProvider resolves to back
 * AlarmStore.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.jsonstorage.ValueStorage
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import org.kodein.type.TypeReference

class AlarmsStoreToken : TypeReference<ValueStorage<Set<Alarm>>>()
