/*
 * Exposes one SharedPreferences key as a read-only Boolean property delegated to a
 * PrefProperty<Boolean>. The delegate is assembled once at construction. A fixed KClass chooses
 * the default value, the reader adapter and the setter adapter, which are then passed to
 * PrefProperty with the preferences and key. The init block then repeats that choice and
 * constructs a PrefPropertyNullable over the same key.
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

class BooleanPreferenceNullable(preferences: SharedPreferences, key: String) {
    /**
     * Because value is typed Boolean, the delegate's getValue must supply a non-null Boolean.
     * Since this is a val, only getValue is ever called. The run block executes a single time and
     * its result is the delegate.
     */
    val value: Boolean by run<PrefProperty<Boolean>> {
        // Default value and accessors are picked by the stored value's type.
        val type: KClass<*> = Boolean::class
        // Traced with Boolean::class, this gives false. Any other branch's result (0f, 0, 0L, ""
        // or null) would fail the Boolean cast below.
        val defaultValue = when (type) {
            Boolean::class -> false
            Float::class -> 0f
            Int::class -> 0
            Long::class -> 0L
            String::class -> ""
            Set::class -> null
            else -> throw IllegalStateException("Illegal type")
        } as Boolean
        // Boolean::class selects BooleanAdapter. Types not listed throw IllegalStateException
        // during construction, before the object is usable.
        val preferenceAdapter = when (type) {
            Boolean::class -> BooleanAdapter
            Float::class -> FloatAdapter
            Int::class -> IntAdapter
            Long::class -> LongAdapter
            String::class -> StringAdapter
            Set::class -> StringSetAdapter
            else -> throw IllegalStateException("Illegal type")
        }
        // The setter adapter is chosen by the same type as the reader, so both belong to the same
        // row of the table.
        val preferenceAdapter1 = when (type) {
            Boolean::class -> BooleanSetterAdapter
            Float::class -> FloatSetterAdapter
            Int::class -> IntSetterAdapter
            Long::class -> LongSetterAdapter
            String::class -> NullableStringAdapter
            Set::class -> NullableStringSetAdapter
            else -> throw IllegalStateException("Illegal type")
        }

        // As the final expression of run, this PrefProperty becomes the delegate that every access
        // to value goes through.
        PrefProperty(preferences, key = key,
            adapter = preferenceAdapter,
            setterAdapter = preferenceAdapter1,
            defaultValue = defaultValue)
    }

    /**
     * This executes after the value delegate, following Kotlin's declaration order for
     * initializers. It makes the identical type choice, which yields false, BooleanAdapter and
     * BooleanSetterAdapter.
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
