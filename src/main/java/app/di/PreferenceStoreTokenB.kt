/*
 * Type token capturing the ScheduledAlarmSetStorage type for DI lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import alarmutil.ScheduledAlarmSetStorage
import org.kodein.type.TypeReference

class PreferenceStoreTokenB : TypeReference<ScheduledAlarmSetStorage>()
