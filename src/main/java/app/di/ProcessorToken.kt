package app.di

import org.kodein.type.TypeReference

/**
 * Captures the same vg.a_2 type as ProcessorTokenAlt.
 */
internal class ProcessorToken : TypeReference<vg.a_2>()
