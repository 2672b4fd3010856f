/*
 * Captures AlarmControl; ScheduleRepositoryProvider reads it to resolve the ongoing-alarm status.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.alarm.AlarmControl
import org.kodein.type.TypeReference

internal class AlarmControlToken : TypeReference<AlarmControl>()
