@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import database.AlarmDao
import org.kodein.type.TypeReference

/**
 * Subclass whose superType carries AlarmDao as a full type token.
 */
internal class AlarmDaoTypeToken : TypeReference<AlarmDao>()
