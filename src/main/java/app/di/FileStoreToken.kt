/*
 * Type token for UnfinishedAlarmInfoStorage; SettingsRepositoryToken captures the
 * SharedPrefs-backed type instead.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.zaltatec.UnfinishedAlarmInfoStorage
import org.kodein.type.TypeReference

class FileStoreToken : TypeReference<UnfinishedAlarmInfoStorage>()
