package app.di

import app.prefs.storage.SharedPreferencesStringStorage
import org.kodein.type.TypeReference

/**
 * Subclassing TypeReference gives a runtime token for SharedPreferencesStringStorage through
 * superType.
 */
class RingtoneStoreToken : TypeReference<SharedPreferencesStringStorage>()
