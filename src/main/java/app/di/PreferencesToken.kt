@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import org.kodein.type.TypeReference

/**
 * SortMethodPreferencesProvider uses this as the result type of the DataFile factory.
 */
class PreferencesToken : TypeReference<SharedPreferences>()
