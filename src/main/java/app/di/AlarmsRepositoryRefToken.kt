/*
 * Type token for AlarmSetStorage, the type that AlarmSetStorageProvider builds.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import alarmutil.AlarmSetStorage
import org.kodein.type.TypeReference

class AlarmsRepositoryRefToken : TypeReference<AlarmSetStorage>()
