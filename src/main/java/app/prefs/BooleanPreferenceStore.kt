/*
 * Builds delegates for one Boolean SharedPreferences key and exposes that key as the LiveData
 * live. The init chains compare Boolean::class with each supported type, so only their Boolean
 * branches run, using BooleanAdapter, BooleanSetterAdapter and false. The first chain constructs a
 * PrefProperty without storing it; the second assigns the private delegate field.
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

class BooleanPreferenceStore(prefs: SharedPreferences, key: String) {

    /**
     * Set only in the second init chain; its reference sits in properties.
     */
    private val delegate: PrefPropertyNullable<Boolean>

    /** The same key as LiveData; it follows changes while observed. */
    val live = PreferenceLiveData(prefs, key, BooleanAdapter, BooleanSetterAdapter, false)

    private companion object {
        // The companion is private, so this array holding the KProperty of delegate is reachable
        // only inside the class.
        private val properties = arrayOf<KProperty<*>>(BooleanPreferenceStore::delegate)
    }

    init {
        // Picks the adapters and the default value matching the stored type
        if (Boolean::class == Boolean::class) {
            // Boolean::class equals itself, so this call runs; its PrefProperty is created but not
            // assigned to anything.
            PrefProperty<Boolean>(prefs, key, BooleanAdapter, BooleanSetterAdapter, false)
        } else if (Boolean::class == Float::class) {
            PrefProperty<Boolean>(prefs, key, FloatAdapter, FloatSetterAdapter, 0f as Boolean)
        } else if (Boolean::class == Int::class) {
            PrefProperty<Boolean>(prefs, key, IntAdapter, IntSetterAdapter, 0 as Boolean)
        } else if (Boolean::class == Long::class) {
            PrefProperty<Boolean>(prefs, key, LongAdapter, LongSetterAdapter, 0L as Boolean)
        } else if (Boolean::class == String::class) {
            PrefProperty<Boolean>(prefs, key, StringAdapter, NullableStringAdapter, "" as Boolean)
        } else if (Boolean::class == Set::class) {
            PrefProperty<Boolean>(prefs, key, StringSetAdapter, NullableStringSetAdapter, null as Boolean)
        } else {
            throw IllegalStateException("Illegal type")
        }

        if (Boolean::class == Boolean::class) {
            // Only this branch assigns delegate; a val must be assigned on every path, which is
            // why the final else throws rather than falling through.
            delegate = PrefPropertyNullable<Boolean>(prefs, key, BooleanAdapter, BooleanSetterAdapter, false)
        } else if (Boolean::class == Float::class) {
            delegate = PrefPropertyNullable<Boolean>(prefs, key, FloatAdapter, FloatSetterAdapter, 0f as Boolean)
        } else if (Boolean::class == Int::class) {
            delegate = PrefPropertyNullable<Boolean>(prefs, key, IntAdapter, IntSetterAdapter, 0 as Boolean)
        } else if (Boolean::class == Long::class) {
            delegate = PrefPropertyNullable<Boolean>(prefs, key, LongAdapter, LongSetterAdapter, 0L as Boolean)
        } else if (Boolean::class == String::class) {
            delegate = PrefPropertyNullable<Boolean>(prefs, key, StringAdapter, NullableStringAdapter, "" as Boolean)
        } else if (Boolean::class == Set::class) {
            delegate = PrefPropertyNullable<Boolean>(prefs, key, StringSetAdapter, NullableStringSetAdapter, null as Boolean)
        } else {
            throw IllegalStateException("Illegal type")
        }
    }
}
