package app.di

import org.kodein.type.TypeReference

/**
 * Same captured vg.a_2 type as ProcessorToken; ZaltaTecStateProvider reads this one.
 */
internal class ProcessorTokenAlt : TypeReference<vg.a_2>()
