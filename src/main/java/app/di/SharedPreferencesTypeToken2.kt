/*
 * Its superType captures SharedPreferences, and LocalPrefsProvider builds its lookup's result type
 * from it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import org.kodein.type.TypeReference

internal class SharedPreferencesTypeToken2 : TypeReference<SharedPreferences>()
