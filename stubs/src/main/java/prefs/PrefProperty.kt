// Stand-in for the renamed preference-delegate library (imported as hc.*, prefs.*, preferences.*, prefdelegate.*, app.prefs.delegate.*).
package prefs

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate over one key of [preferences]: reads go through [adapter] (a SharedPreferences
 * getter such as [BooleanAdapter]) with [defaultValue] for a missing key, writes go through
 * [setterAdapter] (an Editor putter such as [BooleanSetterAdapter]) and are applied at once.
 *
 * The adapters are taken as loosely typed functions because callers pick them in a `when` over the
 * stored type; they must match T.
 */
class PrefProperty<T>(
    private val preferences: SharedPreferences,
    private val key: String,
    adapter: SharedPreferences.(String, Nothing) -> Any?,
    setterAdapter: SharedPreferences.Editor.(String, Nothing) -> SharedPreferences.Editor,
    private val defaultValue: T
) : ReadWriteProperty<Any?, T> {

    @Suppress("UNCHECKED_CAST")
    private val getter = adapter as SharedPreferences.(String, T) -> T

    @Suppress("UNCHECKED_CAST")
    private val setter = setterAdapter as SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = preferences.getter(key, defaultValue)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        preferences.edit().setter(key, value).apply()
    }
}

/**
 * Like [PrefProperty], but a key that is not stored reads as null, and writing null removes the key.
 */
class PrefPropertyNullable<T>(
    private val preferences: SharedPreferences,
    private val key: String,
    adapter: SharedPreferences.(String, Nothing) -> Any?,
    setterAdapter: SharedPreferences.Editor.(String, Nothing) -> SharedPreferences.Editor,
    private val defaultValue: T
) : ReadWriteProperty<Any?, T?> {

    @Suppress("UNCHECKED_CAST")
    private val getter = adapter as SharedPreferences.(String, T) -> T

    @Suppress("UNCHECKED_CAST")
    private val setter = setterAdapter as SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? =
        if (preferences.contains(key)) preferences.getter(key, defaultValue) else null

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        val editor = preferences.edit()
        if (value == null) editor.remove(key) else editor.setter(key, value)
        editor.apply()
    }
}
