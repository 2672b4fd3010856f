/*
 * Fourth SharedPreferences capture, resolving to the same type as SharedPreferencesTypeToken, for
 * a separate lookup.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.callbacks2

import android.content.SharedPreferences
import org.kodein.type.TypeReference

class SharedPreferencesTypeToken4 : TypeReference<SharedPreferences>()
