@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import kotlinx.serialization.json.Json

/**
 * Captures the same Json type as ProcessorTokenAlt.
 */
internal class ProcessorToken : TypeReference<Json>()
