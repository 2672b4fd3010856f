@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import org.kodein.type.TypeReference

/**
 * Same captured SharedPreferences type as PreferencesToken2; ZaltaTecStateProvider reads this
 * one.
 */
internal class PreferencesTokenLocal : TypeReference<SharedPreferences>()
