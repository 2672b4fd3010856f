package app.settings

import android.content.SharedPreferences
import org.kodein.type.TypeReference

/**
 * Type token that lets Kodein match SharedPreferences as a reified type.
 */
class PreferencesTypeToken : TypeReference<SharedPreferences>()
