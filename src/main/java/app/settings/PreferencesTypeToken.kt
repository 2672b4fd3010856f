/*
 * A Kodein type reference that names SharedPreferences as a lookup type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.settings

import android.content.SharedPreferences
import org.kodein.type.TypeReference

class PreferencesTypeToken : TypeReference<SharedPreferences>()
