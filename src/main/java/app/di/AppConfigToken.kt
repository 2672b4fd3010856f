/*
 * Type token capturing the AlarmControl type for DI lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.alarm.AlarmControl
import org.kodein.type.TypeReference

class AppConfigToken : TypeReference<AlarmControl>()
