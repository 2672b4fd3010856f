package app.di

import org.kodein.type.TypeReference

/**
 * Subclass whose superType names zc.y_2; apiModule builds that binding's created type from it.
 */
internal class ApiClientTypeToken : TypeReference<zc.y_2>()
