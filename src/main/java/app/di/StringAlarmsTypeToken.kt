/*
 * Captures ValueStorage<String> with its type argument; AlarmModule uses it as the "alarms" key.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.jsonstorage.ValueStorage
import org.kodein.type.TypeReference

class StringAlarmsTypeToken : TypeReference<ValueStorage<String>>()
