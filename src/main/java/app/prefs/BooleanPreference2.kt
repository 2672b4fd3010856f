/*
 * Exposes one SharedPreferences key as a read-only property backed by a PrefProperty<Boolean>
 * delegate. The delegate is built once during construction. A fixed KClass selects three things: a
 * default value, a reader adapter and a setter adapter. These go into PrefProperty together with
 * the preferences and key. After that, the init block makes the same selection again and builds a
 * PrefPropertyNullable for the same key.
 */
package app.prefs

import android.content.SharedPreferences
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
import kotlin.reflect.KClass

class BooleanPreference2(preferences: SharedPreferences, key: String) {
    /**
     * The property is declared Any?, so callers see that static type even though the delegate is
     * PrefProperty<Boolean>. The run block executes once per instance and its result becomes the
     * delegate, so the adapters are never re-chosen on later reads.
     */
    val value: Any? by run<PrefProperty<Boolean>> {
        // Default value and accessors are picked by the stored value's type.
        val type: KClass<*> = Boolean::class
        // The type is Boolean::class, so this yields false. The cast below accepts only that
        // branch, because 0f, 0, 0L, "" or null would all fail as Boolean.
        val defaultValue = when (type) {
            Boolean::class -> false
            Float::class -> 0f
            Int::class -> 0
            Long::class -> 0L
            String::class -> ""
            Set::class -> null
            else -> throw IllegalStateException("Illegal type")
        } as Boolean
        // With Boolean::class this picks BooleanAdapter. A KClass outside the six listed throws
        // IllegalStateException while the instance is being built.
        val preferenceAdapter = when (type) {
            Boolean::class -> BooleanAdapter
            Float::class -> FloatAdapter
            Int::class -> IntAdapter
            Long::class -> LongAdapter
            String::class -> StringAdapter
            Set::class -> StringSetAdapter
            else -> throw IllegalStateException("Illegal type")
        }
        // This switches on the same type as the reader choice above, so the two adapters always
        // come from the same row.
        val preferenceAdapter1 = when (type) {
            Boolean::class -> BooleanSetterAdapter
            Float::class -> FloatSetterAdapter
            Int::class -> IntSetterAdapter
            Long::class -> LongSetterAdapter
            String::class -> NullableStringAdapter
            Set::class -> NullableStringSetAdapter
            else -> throw IllegalStateException("Illegal type")
        }

        // This is the last expression of run, so this PrefProperty is the object whose getValue
        // answers every read of value.
        PrefProperty(preferences, key = key,
            adapter = preferenceAdapter,
            setterAdapter = preferenceAdapter1,
            defaultValue = defaultValue)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this runs after
     * the delegate above exists. The same type gives the same result: false and the Boolean
     * adapter pair.
     */
    init {
        val type: KClass<*> = Boolean::class
        val defaultValue = when (type) {
            Boolean::class -> false
            Float::class -> 0f
            Int::class -> 0
            Long::class -> 0L
            String::class -> ""
            Set::class -> null
            else -> throw IllegalStateException("Illegal type")
        } as Boolean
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

        // This delegate is built but not kept.
        PrefPropertyNullable(
            preferences = preferences,
            key = key,
            adapter = preferenceAdapter2,
            setterAdapter = preferenceAdapter3,
            defaultValue = defaultValue)
    }
}
