package app.di

import org.kodein.type.TypeReference

/**
 * Same captured type as LoggerTypeToken: vg.a_2, with nothing added.
 */
class LoggerBindingTypeToken : TypeReference<vg.a_2>()
