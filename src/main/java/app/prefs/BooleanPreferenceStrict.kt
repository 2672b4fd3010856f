/*
 * Exposes one SharedPreferences key as a read-only Boolean property whose reads go through a
 * PrefProperty<Boolean>. A fixed KClass picks the default value and the reader and setter
 * adapters. They are wrapped in that PrefProperty once, while the instance is constructed. The
 * init block then runs the same selection and creates a PrefPropertyNullable over the same
 * preferences and key.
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

class BooleanPreferenceStrict(preferences: SharedPreferences, key: String) {
    /**
     * The property's Boolean type requires the delegate's getValue to return a non-null Boolean.
     * The run block is evaluated once, so the delegate and its adapters are fixed for the life of
     * the instance.
     */
    val value: Boolean by run<PrefProperty<Boolean>> {
        // Default value and accessors are picked by the stored value's type.
        val type: KClass<*> = Boolean::class
        // With type Boolean::class the result is false. The Boolean cast lets only this branch
        // through, because 0f, 0, 0L, "" or null would make it fail.
        val defaultValue = when (type) {
            Boolean::class -> false
            Float::class -> 0f
            Int::class -> 0
            Long::class -> 0L
            String::class -> ""
            Set::class -> null
            else -> throw IllegalStateException("Illegal type")
        } as Boolean
        // This resolves to BooleanAdapter. An unlisted KClass throws IllegalStateException while
        // the object is being constructed.
        val preferenceAdapter = when (type) {
            Boolean::class -> BooleanAdapter
            Float::class -> FloatAdapter
            Int::class -> IntAdapter
            Long::class -> LongAdapter
            String::class -> StringAdapter
            Set::class -> StringSetAdapter
            else -> throw IllegalStateException("Illegal type")
        }
        // This matches the reader choice above because both switch on the same type, giving
        // BooleanSetterAdapter here.
        val preferenceAdapter1 = when (type) {
            Boolean::class -> BooleanSetterAdapter
            Float::class -> FloatSetterAdapter
            Int::class -> IntSetterAdapter
            Long::class -> LongSetterAdapter
            String::class -> NullableStringAdapter
            Set::class -> NullableStringSetAdapter
            else -> throw IllegalStateException("Illegal type")
        }

        // The run block ends here, so this PrefProperty is returned as the delegate for value.
        PrefProperty(preferences, key = key,
            adapter = preferenceAdapter,
            setterAdapter = preferenceAdapter1,
            defaultValue = defaultValue)
    }

    /**
     * Declaration order makes this block run after the value delegate is built. It reaches the
     * same outcome: false plus the two Boolean adapters.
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
