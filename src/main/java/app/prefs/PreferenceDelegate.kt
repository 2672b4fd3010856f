/*
 * Exposes one Boolean preference, stored under key in the given SharedPreferences, as a read-only
 * value property. Two wrappers around the same preferences and key are built when the object is
 * constructed, and only the PrefProperty one backs value.
 */
package app.prefs

import android.content.SharedPreferences
import prefs.BooleanAdapter
import prefs.BooleanSetterAdapter
import prefs.FloatAdapter
import prefs.FloatSetterAdapter
import prefs.IntAdapter
import prefs.IntSetterAdapter
import prefs.LongAdapter
import prefs.LongSetterAdapter
import prefs.NullableStringAdapter
import prefs.NullableStringSetAdapter
import prefs.PrefProperty
import prefs.PrefPropertyNullable
import prefs.StringAdapter
import prefs.StringSetAdapter

// Getter, setter and default value are picked by the stored type (Boolean here)
class PreferenceDelegate(preferences: SharedPreferences, key: String) {
    /**
     * Each chain compares Boolean::class with a type and takes the first match. Boolean matches at
     * once, so this picks BooleanAdapter as getter, BooleanSetterAdapter as setter and false as
     * default. The later branches and error("Illegal type") are never reached. The casts give
     * these picks the function and value types that PrefProperty<Boolean> takes.
     */
    private val preference: PrefProperty<Boolean> = PrefProperty<Boolean>(preferences, key, (if (Boolean::class == Boolean::class) BooleanAdapter else if (Boolean::class == Float::class) FloatAdapter else if (Boolean::class == Int::class) IntAdapter else if (Boolean::class == Long::class) LongAdapter else if (Boolean::class == String::class) StringAdapter else if (Boolean::class == Set::class) StringSetAdapter else error("Illegal type")) as SharedPreferences.(String, Boolean) -> Boolean, (if (Boolean::class == Boolean::class) BooleanSetterAdapter else if (Boolean::class == Float::class) FloatSetterAdapter else if (Boolean::class == Int::class) IntSetterAdapter else if (Boolean::class == Long::class) LongSetterAdapter else if (Boolean::class == String::class) NullableStringAdapter else if (Boolean::class == Set::class) NullableStringSetAdapter else error("Illegal type")) as SharedPreferences.Editor.(String, Boolean) -> SharedPreferences.Editor, (if (Boolean::class == Boolean::class) false else if (Boolean::class == Float::class) 0F else if (Boolean::class == Int::class) 0 else if (Boolean::class == Long::class) 0L else if (Boolean::class == String::class) "" else if (Boolean::class == Set::class) null else error("Illegal type")) as Boolean)
    /**
     * Built from the same preferences, key and the same three picks as preference, through
     * PrefPropertyNullable instead of PrefProperty.
     */
    private val preferenceNullable: PrefPropertyNullable<Boolean> = PrefPropertyNullable<Boolean>(preferences, key, (if (Boolean::class == Boolean::class) BooleanAdapter else if (Boolean::class == Float::class) FloatAdapter else if (Boolean::class == Int::class) IntAdapter else if (Boolean::class == Long::class) LongAdapter else if (Boolean::class == String::class) StringAdapter else if (Boolean::class == Set::class) StringSetAdapter else error("Illegal type")) as SharedPreferences.(String, Boolean) -> Boolean, (if (Boolean::class == Boolean::class) BooleanSetterAdapter else if (Boolean::class == Float::class) FloatSetterAdapter else if (Boolean::class == Int::class) IntSetterAdapter else if (Boolean::class == Long::class) LongSetterAdapter else if (Boolean::class == String::class) NullableStringAdapter else if (Boolean::class == Set::class) NullableStringSetAdapter else error("Illegal type")) as SharedPreferences.Editor.(String, Boolean) -> SharedPreferences.Editor, (if (Boolean::class == Boolean::class) false else if (Boolean::class == Float::class) 0F else if (Boolean::class == Int::class) 0 else if (Boolean::class == Long::class) 0L else if (Boolean::class == String::class) "" else if (Boolean::class == Set::class) null else error("Illegal type")) as Boolean)
    /**
     * Delegated to preference, so each read is answered by PrefProperty with the Boolean getter
     * and the false default picked above. Being a val, it exposes no way to write.
     */
    val value: Boolean by preference
}
