/*
 * Subclassing captures SharedPreferences as a Kodein type key.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import org.kodein.type.TypeReference

class SharedPreferencesTypeToken4 : TypeReference<SharedPreferences>()
