package app.di

import org.kodein.type.TypeReference

/**
 * Subclass whose superType names sh.q_2; commonModule uses it for that binding's type.
 */
internal class ClockFieldTypeToken : TypeReference<sh.q_2>()
