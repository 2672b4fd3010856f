package app.di

import alarmutil.AlarmSetStorage
import org.kodein.type.TypeReference

/**
 * Subclassing TypeReference gives a runtime token for AlarmSetStorage through superType.
 */
class AlarmsRepositoryRefToken : TypeReference<AlarmSetStorage>()
