/*
 * Wraps one SharedPreferences key that holds an Int, returning it from read() through a non-null
 * PrefProperty and exposing it as the LiveData live. The init chains compare Int::class with each
 * supported type, so their Int branches set cachedDelegate and delegate with IntAdapter,
 * IntSetterAdapter and 0 as default. Unlike the Boolean wrapper there is no delegated value
 * property, and read() is typed Int, so callers need no cast.
 */
package app.prefs

import android.content.SharedPreferences
import prefs.FloatAdapter
import prefs.FloatSetterAdapter
import prefs.IntAdapter
import prefs.IntSetterAdapter
import prefs.LongAdapter
import prefs.LongSetterAdapter
import prefs.BooleanAdapter
import prefs.BooleanSetterAdapter
import prefs.NullableStringAdapter
import prefs.NullableStringSetAdapter
import prefs.PrefProperty
import prefs.PreferenceLiveData
import prefs.PrefPropertyNullable
import prefs.StringAdapter
import prefs.StringSetAdapter
import kotlin.reflect.KProperty

class IntPreference(preferences: SharedPreferences, key: String) {

    /**
     * Queried by read(); assigned in the first init chain.
     */
    private val cachedDelegate: PrefProperty<Int>
    /**
     * Nullable-typed delegate over the same key, assigned in the second init chain.
     */
    private val delegate: PrefPropertyNullable<Int>

    /** The same key as LiveData; it follows changes while observed. */
    val live = PreferenceLiveData(preferences, key, IntAdapter, IntSetterAdapter, 0)

    /**
     * Calls getValue on cachedDelegate with the reference kept in properties, returning its Int
     * directly.
     */
    fun read(): Int {
        return cachedDelegate.getValue(this, properties[0])
    }

    companion object {
        /**
         * Index 0 holds the KProperty of cachedDelegate that read() passes along.
         */
        private val properties = arrayOf<KProperty<*>>(IntPreference::cachedDelegate)
    }

    init {
        // Picks the adapters and the default value matching the stored type
        if (Int::class == Boolean::class) {
            cachedDelegate = PrefProperty(preferences, key, BooleanAdapter, BooleanSetterAdapter, false as Int)
        } else if (Int::class == Float::class) {
            cachedDelegate = PrefProperty(preferences, key, FloatAdapter, FloatSetterAdapter, 0f as Int)
        } else if (Int::class == Int::class) {
            // Int::class matches here, so this is the assignment that runs: Int reader and writer,
            // default 0.
            cachedDelegate = PrefProperty(preferences, key, IntAdapter, IntSetterAdapter, 0)
        } else if (Int::class == Long::class) {
            cachedDelegate = PrefProperty(preferences, key, LongAdapter, LongSetterAdapter, 0L as Int)
        } else if (Int::class == String::class) {
            cachedDelegate = PrefProperty(preferences, key, StringAdapter, NullableStringAdapter, "" as Int)
        } else if (Int::class == Set::class) {
            cachedDelegate = PrefProperty(preferences, key, StringSetAdapter, NullableStringSetAdapter, null as Int)
        } else {
            // A val needs assigning on every path out of init, so the last else throws.
            throw IllegalStateException("Illegal type")
        }

        if (Int::class == Boolean::class) {
            delegate = PrefPropertyNullable(preferences, key, BooleanAdapter, BooleanSetterAdapter, false as Int)
        } else if (Int::class == Float::class) {
            delegate = PrefPropertyNullable(preferences, key, FloatAdapter, FloatSetterAdapter, 0f as Int)
        } else if (Int::class == Int::class) {
            // The Int branch runs again, giving delegate the same adapters and default 0.
            delegate = PrefPropertyNullable(preferences, key, IntAdapter, IntSetterAdapter, 0)
        } else if (Int::class == Long::class) {
            delegate = PrefPropertyNullable(preferences, key, LongAdapter, LongSetterAdapter, 0L as Int)
        } else if (Int::class == String::class) {
            delegate = PrefPropertyNullable(preferences, key, StringAdapter, NullableStringAdapter, "" as Int)
        } else if (Int::class == Set::class) {
            delegate = PrefPropertyNullable(preferences, key, StringSetAdapter, NullableStringSetAdapter, null as Int)
        } else {
            throw IllegalStateException("Illegal type")
        }
    }
}
