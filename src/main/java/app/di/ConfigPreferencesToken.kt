/*
 * Yet another type token whose type argument is SharedPreferences.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import android.content.SharedPreferences
import org.kodein.type.TypeReference

class ConfigPreferencesToken : TypeReference<SharedPreferences>()
