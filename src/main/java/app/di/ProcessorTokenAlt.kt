@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import kotlinx.serialization.json.Json

/**
 * Same captured Json type as ProcessorToken; ZaltaTecStateProvider reads this one.
 */
internal class ProcessorTokenAlt : TypeReference<Json>()
