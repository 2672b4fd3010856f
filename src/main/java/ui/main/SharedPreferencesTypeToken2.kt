/*
 * Subclass captures the SharedPreferences type argument so Kodein can read it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package ui.main

import android.content.SharedPreferences
import org.kodein.type.TypeReference

class SharedPreferencesTypeToken2 : TypeReference<SharedPreferences>()
