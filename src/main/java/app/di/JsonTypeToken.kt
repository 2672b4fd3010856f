@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import kotlinx.serialization.json.Json

/**
 * Subclass whose superType names Json; commonModule uses it as that binding's created type.
 */
internal class JsonTypeToken : TypeReference<Json>()
