package app.di

import org.kodein.type.TypeReference

/**
 * Gives the same token as ClockHolderToken and ClockHolderTokenB; all three look up identically.
 */
class ClockHolderTokenC : TypeReference<sh.t_2>()
