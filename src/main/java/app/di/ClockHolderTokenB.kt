package app.di

import org.kodein.type.TypeReference

/**
 * ClockFieldProvider resolves the instance whose field it returns through this token.
 */
class ClockHolderTokenB : TypeReference<sh.t_2>()
