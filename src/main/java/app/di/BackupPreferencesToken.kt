@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import org.kodein.type.TypeReference

/**
 * Result type for ThemeStorageProvider's lookup; it gives the same SharedPreferences key as
 * PreferencesToken.
 */
class BackupPreferencesToken : TypeReference<SharedPreferences>()
