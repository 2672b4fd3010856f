package app.di

import app.zenritia.SortMethodPreferences
import org.kodein.type.TypeReference

/**
 * Subclassing TypeReference gives a runtime token for SortMethodPreferences through superType.
 */
class PreferenceStoreToken : TypeReference<SortMethodPreferences>()
