package app.di

import alarmutil.ScheduledAlarmSetStorage
import org.kodein.type.TypeReference

/**
 * Subclassing TypeReference gives a runtime token for ScheduledAlarmSetStorage through superType.
 */
class PreferenceStoreTokenB : TypeReference<ScheduledAlarmSetStorage>()
