package app.di

import org.kodein.type.TypeReference

/**
 * ScheduleRepositoryProvider reads this through superType for currentTimeProvider.
 */
internal class StateToken : TypeReference<sh.t_2>()
