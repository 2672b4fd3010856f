package app.logging.core

import android.content.SharedPreferences
import org.kodein.type.TypeReference

/**
 * Kodein type token for SharedPreferences, built from a TypeReference subclass.
 */
class SharedPreferencesTypeToken : TypeReference<SharedPreferences>()
