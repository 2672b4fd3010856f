/*
 * A second SharedPreferencesStringStorage type token, with the same type argument as
 * RingtoneStoreToken.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.prefs.storage.SharedPreferencesStringStorage
import org.kodein.type.TypeReference

class RingtoneStoreTokenB : TypeReference<SharedPreferencesStringStorage>()
