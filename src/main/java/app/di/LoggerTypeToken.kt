@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import kotlinx.serialization.json.Json

/**
 * Type token for Json. LoggerBindingTypeToken captures the same type.
 */
class LoggerTypeToken : TypeReference<Json>()
