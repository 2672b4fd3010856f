@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import app.update.check.CheckStore

/**
 * Captures the CheckStore interface as a runtime type token.
 */
class AlarmRecordTypeToken : TypeReference<CheckStore>()
