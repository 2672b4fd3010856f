package app.prefs

import android.content.SharedPreferences
import prefs.NullableStringAdapter
import prefs.PrefProperty
import prefs.StringAdapter
import prefs.mapPreference

/**
 * Binds one string preference key to VibrationPattern: the stored string is one of the keys array entries, and
 * StringVibrationParser / VibrationIndexLookup convert it to and from the enum.
 */
class PrefFlowHolder(preferences: SharedPreferences, key: String, parser: StringVibrationParser, serializer: VibrationIndexLookup) {
    val value by mapPreference(parser, serializer, PrefProperty<String?>(preferences, key, StringAdapter, NullableStringAdapter, ""))
}
