@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import database.AlarmDatabase
import org.kodein.type.TypeReference

/**
 * Subclass whose superType carries AlarmDatabase as a full type token.
 */
internal class AlarmDaoTypeToken : TypeReference<AlarmDatabase>()
