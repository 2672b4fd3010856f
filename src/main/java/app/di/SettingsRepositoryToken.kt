/*
 * Type token for SharedPrefsUnfinishedAlarmInfoStorage, the type that
 * UnfinishedAlarmInfoStorageProvider builds.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.zaltatec.SharedPrefsUnfinishedAlarmInfoStorage
import org.kodein.type.TypeReference

class SettingsRepositoryToken : TypeReference<SharedPrefsUnfinishedAlarmInfoStorage>()
