package app.di

import org.kodein.type.TypeReference

/**
 * Captures the same sh.t_2 type as StateToken, which ScheduleRepositoryProvider reads.
 */
internal class StateTokenAlt : TypeReference<sh.t_2>()
