package app.di

import app.consent.SharedPreferencesConsentStore
import org.kodein.type.TypeReference

/**
 * Subclassing TypeReference gives a runtime token for SharedPreferencesConsentStore through
 * superType.
 */
class AdsSettingsToken : TypeReference<SharedPreferencesConsentStore>()
