package app.di

import org.kodein.type.TypeReference

/**
 * AlarmRepositoryProvider uses superType to resolve its second constructor dependency.
 */
class TimeSourceToken : TypeReference<vg.a_2>()
