package app.di

import org.kodein.type.TypeReference

/**
 * Subclassing captures sh.r as a Kodein type key.
 */
class ReplacementTypeToken : TypeReference<sh.r>()
