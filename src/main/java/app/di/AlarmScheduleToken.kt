@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import kotlinx.serialization.json.Json

/**
 * UnfinishedAlarmInfoStorageProvider resolves its second dependency through this token's superType.
 */
class AlarmScheduleToken : TypeReference<Json>()
