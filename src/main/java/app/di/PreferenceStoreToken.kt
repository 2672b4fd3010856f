/*
 * Type token for SortMethodPreferences, the type that SortMethodPreferencesProvider returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.zenritia.SortMethodPreferences
import org.kodein.type.TypeReference

class PreferenceStoreToken : TypeReference<SortMethodPreferences>()
