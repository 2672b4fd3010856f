/*
 * Exposes one SharedPreferences key as a read-only AudioOutput property whose stored form is
 * handled as a String. At construction, the fixed type String::class selects an empty-string
 * default, StringAdapter for reads and NullableStringAdapter as setter adapter. These build a
 * PrefProperty, which mapPreference wraps together with the stringToEnum and enumToValue objects
 * passed in. The wrapper becomes the delegate, so every read of value passes through it. The init
 * block repeats the selection and hands a PrefPropertyNullable for the same key, with stringToEnum
 * only, to mapNullablePreference.
 */
package app.prefs

import android.content.SharedPreferences
import prefs.mapPreference
import prefs.mapNullablePreference
import prefs.PrefProperty
import prefs.PrefPropertyNullable
import prefs.BooleanAdapter
import prefs.FloatAdapter
import prefs.IntAdapter
import prefs.LongAdapter
import prefs.StringAdapter
import prefs.StringSetAdapter
import prefs.BooleanSetterAdapter
import prefs.FloatSetterAdapter
import prefs.IntSetterAdapter
import prefs.LongSetterAdapter
import prefs.NullableStringAdapter
import prefs.NullableStringSetAdapter
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass

class GenericPreference(preferences: SharedPreferences, key: String, stringToEnum: StringToEnumMapper2, enumToValue: EnumToValueMapper) {
    /**
     * The explicit type argument of run requires the block to end in a ReadWriteProperty<Any?,
     * AudioOutput>, so mapPreference must return that type. Because value is a val, only its
     * getValue is used.
     */
    val value: AudioOutput by run<ReadWriteProperty<Any?, AudioOutput>> {
        // Default value and accessors are picked by the stored value's type.
        val type: KClass<*> = String::class
        // With String::class this yields "". The String? cast accepts that result and also the Set
        // branch's null, but false, 0f, 0 or 0L would fail it.
        val defaultValue = when (type) {
            Boolean::class -> false
            Float::class -> 0f
            Int::class -> 0
            Long::class -> 0L
            String::class -> ""
            Set::class -> null
            else -> throw IllegalStateException("Illegal type")
        } as String?
        val preferenceAdapter = when (type) {
            // For this type the reader is StringAdapter. A KClass outside the six listed throws
            // IllegalStateException during construction.
            Boolean::class -> BooleanAdapter
            Float::class -> FloatAdapter
            Int::class -> IntAdapter
            Long::class -> LongAdapter
            String::class -> StringAdapter
            Set::class -> StringSetAdapter
            else -> throw IllegalStateException("Illegal type")
        }
        // String maps to NullableStringAdapter, whereas Boolean, Float, Int and Long each map to
        // their own SetterAdapter.
        val preferenceAdapter1 = when (type) {
            Boolean::class -> BooleanSetterAdapter
            Float::class -> FloatSetterAdapter
            Int::class -> IntSetterAdapter
            Long::class -> LongSetterAdapter
            String::class -> NullableStringAdapter
            Set::class -> NullableStringSetAdapter
            else -> throw IllegalStateException("Illegal type")
        }

        // The string-level PrefProperty is the innermost layer. mapPreference receives it along
        // with both mapper objects and returns the AudioOutput-typed delegate.
        mapPreference(stringToEnum, enumToValue, PrefProperty(preferences, key = key,
            adapter = preferenceAdapter,
            setterAdapter = preferenceAdapter1,
            defaultValue = defaultValue
        ))
    }

    /**
     * This runs after the value delegate is built, because Kotlin follows declaration order. The
     * same String::class choice gives "", StringAdapter and NullableStringAdapter again.
     */
    init {
        val type: KClass<*> = String::class
        val defaultValue = when (type) {
            Boolean::class -> false
            Float::class -> 0f
            Int::class -> 0
            Long::class -> 0L
            String::class -> ""
            Set::class -> null
            else -> throw IllegalStateException("Illegal type")
        } as String?
        val preferenceAdapter2 = when (type) {
            Boolean::class -> BooleanAdapter
            Float::class -> FloatAdapter
            Int::class -> IntAdapter
            Long::class -> LongAdapter
            String::class -> StringAdapter
            Set::class -> StringSetAdapter
            else -> throw IllegalStateException("Illegal type")
        }
        val preferenceAdapter3 = when (type) {
            Boolean::class -> BooleanSetterAdapter
            Float::class -> FloatSetterAdapter
            Int::class -> IntSetterAdapter
            Long::class -> LongSetterAdapter
            String::class -> NullableStringAdapter
            Set::class -> NullableStringSetAdapter
            else -> throw IllegalStateException("Illegal type")
        }

        // Unlike the value path, this passes only stringToEnum, and the wrapped property is a
        // PrefPropertyNullable rather than a PrefProperty.
        mapNullablePreference(PrefPropertyNullable(
            preferences = preferences,
            key = key,
            adapter = preferenceAdapter2,
            setterAdapter = preferenceAdapter3,
            defaultValue = defaultValue
        ), stringToEnum)
    }
}
