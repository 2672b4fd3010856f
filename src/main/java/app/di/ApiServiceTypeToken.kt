package app.di

import org.kodein.type.TypeReference

/**
 * Subclass whose superType names yg.v_2; apiModule builds that binding's created type from it.
 */
internal class ApiServiceTypeToken : TypeReference<yg.v_2>()
