@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import kotlinx.serialization.json.Json

/**
 * AlarmSetStorageProvider uses superType to resolve its second constructor dependency.
 */
class TimeSourceToken : TypeReference<Json>()
