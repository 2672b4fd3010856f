/*
 * Kodein type token whose superType yields the SharedPrefsCheckStore type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import app.update.check.SharedPrefsCheckStore

class AlarmCacheTypeToken : TypeReference<SharedPrefsCheckStore>()
