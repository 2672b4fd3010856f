/*
 * Binds one SharedPreferences key to a Boolean and exposes it two ways: as a read-only delegated
 * property and as a PreferenceLiveData. Both are built from the same preferences, key,
 * BooleanAdapter, BooleanSetterAdapter and false default, so they work on the same stored entry.
 * The delegate's adapters and default are picked by when expressions over Boolean::class, which
 * resolve to their Boolean branches. Construction also builds a PrefPropertyNullable from the same
 * arguments in init.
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

/**
 * preferences and key are plain constructor parameters, not properties, so they are only used by
 * the property initializers and the init block.
 */
class BooleanFlag(
    preferences: SharedPreferences,
    key: String
) {
    /**
     * Declared val, so callers can only read it. Each read is answered by the PrefProperty
     * delegate, using the reader, writer and default chosen below.
     */
    val value by PrefProperty(
        preferences,
        key,
        when (Boolean::class) {
            // The when subject is the constant Boolean::class, so matching stops at this first
            // branch and BooleanAdapter is passed. The later branches and the error fallback are
            // not reached here.
            Boolean::class -> BooleanAdapter
            Float::class -> FloatAdapter
            Int::class -> IntAdapter
            Long::class -> LongAdapter
            String::class -> StringAdapter
            Set::class -> StringSetAdapter
            else -> error("Illegal type")
        },
        when (Boolean::class) {
            // Same selection for the writer: Boolean::class yields BooleanSetterAdapter, which
            // matches the BooleanAdapter reader above.
            Boolean::class -> BooleanSetterAdapter
            Float::class -> FloatSetterAdapter
            Int::class -> IntSetterAdapter
            Long::class -> LongSetterAdapter
            String::class -> NullableStringAdapter
            Set::class -> NullableStringSetAdapter
            else -> error("Illegal type")
        }, when (Boolean::class) {
            // This gives false. The branches mix Boolean, Float, Int, Long, String and null, so
            // the when has no Boolean type of its own. The trailing as Boolean supplies that type,
            // and the cast succeeds because false is a Boolean.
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
     * Kotlin runs property initializers and init blocks in declaration order, so this runs after
     * value and live exist. The nullable delegate receives the same key, the Boolean adapters and
     * false.
     */
    init {
        // The nullable delegate is created but not kept
        PrefPropertyNullable(
            preferences,
            key,
            when (Boolean::class) {
                Boolean::class -> BooleanAdapter
                Float::class -> FloatAdapter
                Int::class -> IntAdapter
                Long::class -> LongAdapter
                String::class -> StringAdapter
                Set::class -> StringSetAdapter
                else -> error("Illegal type")
            },
            when (Boolean::class) {
                Boolean::class -> BooleanSetterAdapter
                Float::class -> FloatSetterAdapter
                Int::class -> IntSetterAdapter
                Long::class -> LongSetterAdapter
                String::class -> NullableStringAdapter
                Set::class -> NullableStringSetAdapter
                else -> error("Illegal type")
            }, when (Boolean::class) {
                Boolean::class -> false
                Float::class -> 0f
                Int::class -> 0
                Long::class -> 0L
                String::class -> ""
                Set::class -> null
                else -> error("Illegal type")
            } as Boolean
        )
    }
}
