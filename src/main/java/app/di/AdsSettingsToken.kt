/*
 * Type token for SharedPreferencesConsentStore, the type that AdsSettingsProvider returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.consent.SharedPreferencesConsentStore
import org.kodein.type.TypeReference

class AdsSettingsToken : TypeReference<SharedPreferencesConsentStore>()
