@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import org.kodein.type.TypeReference

/**
 * Result type for UnfinishedAlarmInfoStorageProvider's factory lookup; the same type as other preference
 * tokens.
 */
class LocalPreferencesToken : TypeReference<SharedPreferences>()
