/*
 * Type token for SharedPreferencesStringStorage, the type that RingtoneFileStoreProvider returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.prefs.storage.SharedPreferencesStringStorage
import org.kodein.type.TypeReference

class RingtoneStoreToken : TypeReference<SharedPreferencesStringStorage>()
