/*
 * A Kodein type token that captures the SharedPreferences type for lookup at runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.logging.core

import android.content.SharedPreferences
import org.kodein.type.TypeReference

class SharedPreferencesTypeToken : TypeReference<SharedPreferences>()
