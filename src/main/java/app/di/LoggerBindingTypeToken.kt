@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import kotlinx.serialization.json.Json

/**
 * Same captured type as LoggerTypeToken: Json, with nothing added.
 */
class LoggerBindingTypeToken : TypeReference<Json>()
