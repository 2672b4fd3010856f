package app.prefs

import android.content.SharedPreferences
import prefs.NullableStringAdapter
import prefs.PrefProperty
import prefs.StringAdapter
import prefs.mapPreference

/**
 * Binds one string preference key to WakeMode: the stored string is one of the keys array entries, and
 * EnumByNameLookup / EnumToOrdinalMapper convert it to and from the enum.
 */
class StringPreferences(preferences: SharedPreferences, key: String, parser: EnumByNameLookup, serializer: EnumToOrdinalMapper) {
    val value by mapPreference(parser, serializer, PrefProperty<String?>(preferences, key, StringAdapter, NullableStringAdapter, ""))
}
