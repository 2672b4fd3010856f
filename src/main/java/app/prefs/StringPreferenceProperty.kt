package app.prefs

import android.content.SharedPreferences
import prefs.NullableStringAdapter
import prefs.PrefProperty
import prefs.StringAdapter
import prefs.mapPreference

/**
 * Binds one string preference key to EnabledState: the stored string is one of the keys array entries, and
 * StringEnabledParser / EnabledIndexLookup convert it to and from the enum.
 */
class StringPreferenceProperty(preferences: SharedPreferences, key: String, parser: StringEnabledParser, serializer: EnabledIndexLookup) {
    val value by mapPreference(parser, serializer, PrefProperty<String?>(preferences, key, StringAdapter, NullableStringAdapter, ""))
}
