package app.di

import app.zaltatec.SharedPrefsUnfinishedAlarmInfoStorage
import org.kodein.type.TypeReference

/**
 * Subclassing TypeReference gives a runtime token for SharedPrefsUnfinishedAlarmInfoStorage
 * through superType.
 */
class SettingsRepositoryToken : TypeReference<SharedPrefsUnfinishedAlarmInfoStorage>()
