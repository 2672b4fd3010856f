package app.prefs

import android.content.SharedPreferences
import prefs.NullableStringAdapter
import prefs.PrefProperty
import prefs.SharedPreference
import prefs.StringAdapter
import prefs.mapPreference
import prefs.mapToLiveData

/**
 * Binds one string preference key to WakeMode: the stored string is one of the keys array entries, and
 * EnumByNameLookup / EnumToOrdinalMapper convert it to and from the enum.
 */
class StringPreferences(preferences: SharedPreferences, key: String, parser: EnumByNameLookup, serializer: EnumToOrdinalMapper) {
    val value by mapPreference(parser, serializer, PrefProperty<String?>(preferences, key, StringAdapter, NullableStringAdapter, ""))

    /** The same key as LiveData, parsed like value; it follows changes while observed. */
    val live = mapToLiveData(SharedPreference<String>(preferences, key, StringAdapter, NullableStringAdapter, ""), parser)
}
