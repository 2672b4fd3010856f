/*
 * Wraps one SharedPreferences key that holds a Boolean and offers it three ways: the delegated
 * property value, the read() method and the LiveData live. Every type test in the when blocks and
 * the init chains compares against Boolean::class. As a result, each access point is built with
 * BooleanAdapter for reading, BooleanSetterAdapter for writing and false as the default. Property
 * initialisers and init run in declaration order, so value and live are built before init assigns
 * cachedDelegate and delegate.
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
import prefs.PreferenceLiveData
import prefs.PrefPropertyNullable
import prefs.StringAdapter
import prefs.StringSetAdapter
import kotlin.reflect.KProperty

class BooleanPreference(preferences: SharedPreferences, key: String) {

    /**
     * Non-null delegate queried by read(); assigned in the first init chain.
     */
    private val cachedDelegate: PrefProperty<Boolean>
    /**
     * Nullable-typed delegate over the same key and adapters, assigned in the second init chain.
     */
    private val delegate: PrefPropertyNullable<Boolean>

    /**
     * Each read of value calls getValue on this PrefProperty, built from the key, the reader and
     * writer picked below and the default.
     */
    val value by PrefProperty(
        preferences,
        key,
        when (Boolean::class) {
            // The when subject is the constant Boolean::class, so this branch is taken and the
            // reader is BooleanAdapter.
            Boolean::class -> BooleanAdapter
            Float::class -> FloatAdapter
            Int::class -> IntAdapter
            Long::class -> LongAdapter
            String::class -> StringAdapter
            Set::class -> StringSetAdapter
            else -> error("Illegal type")
        },
        when (Boolean::class) {
            // The writer is picked the same way, giving BooleanSetterAdapter.
            Boolean::class -> BooleanSetterAdapter
            Float::class -> FloatSetterAdapter
            Int::class -> IntSetterAdapter
            Long::class -> LongSetterAdapter
            String::class -> NullableStringAdapter
            Set::class -> NullableStringSetAdapter
            else -> error("Illegal type")
        }, when (Boolean::class) {
            // This branch gives false; the branches mix Boolean, Float, Int, Long, String and
            // null, so the when is typed Any? and needs the cast to Boolean below.
            Boolean::class -> false
            Float::class -> 0f
            Int::class -> 0
            Long::class -> 0L
            String::class -> ""
            Set::class -> null
            else -> error("Illegal type")
        } as Boolean
    )

    /** The same key as LiveData; it follows changes while observed. */
    val live = PreferenceLiveData(preferences, key, BooleanAdapter, BooleanSetterAdapter, false)

    /**
     * Passes the reference to cachedDelegate as the KProperty argument getValue takes; the result
     * is returned as Any? even though the delegate is typed Boolean.
     */
    fun read(): Any? {
        return cachedDelegate.getValue(this, properties[0])
    }

    companion object {
        /**
         * Index 0 is the property reference read() hands to getValue.
         */
        private val properties = arrayOf<KProperty<*>>(BooleanPreference::cachedDelegate)
    }

    init {
        // Picks the adapters and the default value matching the stored type
        if (Boolean::class == Boolean::class) {
            // Boolean::class equals itself, so this is the assignment that runs.
            cachedDelegate = PrefProperty(preferences, key, BooleanAdapter, BooleanSetterAdapter, false)
        } else if (Boolean::class == Float::class) {
            cachedDelegate = PrefProperty(preferences, key, FloatAdapter, FloatSetterAdapter, 0f as Boolean)
        } else if (Boolean::class == Int::class) {
            cachedDelegate = PrefProperty(preferences, key, IntAdapter, IntSetterAdapter, 0 as Boolean)
        } else if (Boolean::class == Long::class) {
            cachedDelegate = PrefProperty(preferences, key, LongAdapter, LongSetterAdapter, 0L as Boolean)
        } else if (Boolean::class == String::class) {
            cachedDelegate = PrefProperty(preferences, key, StringAdapter, NullableStringAdapter, "" as Boolean)
        } else if (Boolean::class == Set::class) {
            cachedDelegate = PrefProperty(preferences, key, StringSetAdapter, NullableStringSetAdapter, null as Boolean)
        } else {
            // A val must be assigned on every path out of init, so the final else throws instead.
            throw IllegalStateException("Illegal type")
        }

        if (Boolean::class == Boolean::class) {
            // Same selection for delegate; the Boolean branch again runs, with false as default.
            delegate = PrefPropertyNullable(preferences, key, BooleanAdapter, BooleanSetterAdapter, false)
        } else if (Boolean::class == Float::class) {
            delegate = PrefPropertyNullable(preferences, key, FloatAdapter, FloatSetterAdapter, 0f as Boolean)
        } else if (Boolean::class == Int::class) {
            delegate = PrefPropertyNullable(preferences, key, IntAdapter, IntSetterAdapter, 0 as Boolean)
        } else if (Boolean::class == Long::class) {
            delegate = PrefPropertyNullable(preferences, key, LongAdapter, LongSetterAdapter, 0L as Boolean)
        } else if (Boolean::class == String::class) {
            delegate = PrefPropertyNullable(preferences, key, StringAdapter, NullableStringAdapter, "" as Boolean)
        } else if (Boolean::class == Set::class) {
            delegate = PrefPropertyNullable(preferences, key, StringSetAdapter, NullableStringSetAdapter, null as Boolean)
        } else {
            throw IllegalStateException("Illegal type")
        }
    }
}
