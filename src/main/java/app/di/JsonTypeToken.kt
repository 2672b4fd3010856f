package app.di

import org.kodein.type.TypeReference

/**
 * Subclass whose superType names vg.a_2; commonModule uses it as that binding's created type.
 */
internal class JsonTypeToken : TypeReference<vg.a_2>()
