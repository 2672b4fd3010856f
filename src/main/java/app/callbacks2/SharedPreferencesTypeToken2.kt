package app.callbacks2

import android.content.SharedPreferences
import org.kodein.type.TypeReference

/**
 * Same captured SharedPreferences type as SharedPreferencesTypeToken, different class.
 */
class SharedPreferencesTypeToken2 : TypeReference<SharedPreferences>()
