/*
 * Captures SharedPreferences; PreferenceStoreProvider reads it as the result type of its factory
 * lookup.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import org.kodein.type.TypeReference

internal class PreferencesToken2 : TypeReference<SharedPreferences>()
