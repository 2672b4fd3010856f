package app.prefs

import android.content.SharedPreferences
import hc.BooleanAdapter
import hc.BooleanSetterAdapter
import hc.FloatAdapter
import hc.FloatSetterAdapter
import hc.IntAdapter
import hc.IntSetterAdapter
import hc.LongAdapter
import hc.LongSetterAdapter
import hc.NullableStringAdapter
import hc.NullableStringSetAdapter
import hc.PrefProperty
import hc.PrefPropertyNullable
import hc.StringAdapter
import hc.StringSetAdapter
import kotlin.reflect.KProperty

/**
 * Exposes one Boolean preference key through two delegates that both point at the same key in the
 * given SharedPreferences.
 */
class BooleanPreference(preferences: SharedPreferences, key: String) {

    /**
     * Non-nullable view of the key, with false as its default.
     */
    private val cachedDelegate: PrefProperty<Boolean>
    /**
     * Nullable view of the same key, so it reads and writes the same stored entry as
     * cachedDelegate.
     */
    private val delegate: PrefPropertyNullable<Boolean>

    fun read(): Any? {
        // properties[0] is the KProperty for cachedDelegate, passed as the property metadata that
        // getValue expects.
        return cachedDelegate.getValue(this, properties[0])
    }

    companion object {
        /**
         * Built once per class so each read reuses the same KProperty array.
         */
        private val properties = arrayOf<KProperty<*>>(BooleanPreference::cachedDelegate)
    }

    init {
        // Picks the adapters and the default value matching the stored type
        if (Boolean::class == Boolean::class) {
            // The class comparison is constant, so only this Boolean branch ever runs and the
            // casts in later branches are never evaluated.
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
            throw IllegalStateException("Illegal type")
        }

        // Same selection as above, so both delegates use the Boolean adapters and the same
        // default.
        if (Boolean::class == Boolean::class) {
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
