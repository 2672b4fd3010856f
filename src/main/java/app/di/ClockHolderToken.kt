package app.di

import org.kodein.type.TypeReference

/**
 * TimestampProvider resolves the instance whose field it returns through this token.
 */
class ClockHolderToken : TypeReference<sh.t_2>()
