/*
 * Declares SharedPreferences? as the type argument, but the reflected superclass carries no Kotlin
 * nullability marker.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import org.kodein.type.TypeReference

internal class PreferencesTokenAltLocal : TypeReference<SharedPreferences?>()
