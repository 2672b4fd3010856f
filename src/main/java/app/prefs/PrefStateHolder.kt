package app.prefs

import android.content.SharedPreferences
import prefs.NullableStringAdapter
import prefs.PrefProperty
import prefs.StringAdapter
import prefs.mapPreference

/**
 * Binds one string preference key to TimeFormat: the stored string is one of the keys array entries, and
 * TimeFormatLookup / EnumValueLookup convert it to and from the enum.
 */
class PrefStateHolder(preferences: SharedPreferences, key: String, parser: TimeFormatLookup, serializer: EnumValueLookup) {
    val value by mapPreference(parser, serializer, PrefProperty<String?>(preferences, key, StringAdapter, NullableStringAdapter, ""))
}
