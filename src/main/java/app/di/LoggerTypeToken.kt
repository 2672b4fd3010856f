package app.di

import org.kodein.type.TypeReference

/**
 * Type token for vg.a_2. LoggerBindingTypeToken captures the same type.
 */
class LoggerTypeToken : TypeReference<vg.a_2>()
