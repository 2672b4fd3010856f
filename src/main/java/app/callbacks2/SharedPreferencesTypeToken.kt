/*
 * Captures the Android SharedPreferences interface as a runtime type token for Kodein binding
 * lookups.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import android.content.SharedPreferences
import org.kodein.type.TypeReference

class SharedPreferencesTypeToken : TypeReference<SharedPreferences>()
