package ui.main

import android.content.SharedPreferences
import org.kodein.type.TypeReference

/**
 * Subclassing keeps SharedPreferences as a runtime type for Kodein lookups.
 */
class SharedPreferencesTypeToken2 : TypeReference<SharedPreferences>()
