/*
 * Exposes one string-backed SharedPreferences entry as a ScreenWakeMode. During construction the
 * run block chooses a default value, a reader adapter and a writer adapter by type, wraps them
 * with the preferences and key in a PrefProperty, and hands that plus the parser and serializer to
 * mapPreference; the result is the delegate behind value. The init block then repeats the same
 * choice to build a PrefPropertyNullable over the same key and maps it with the parser alone.
 * Kotlin runs property initializers and init blocks in source order, so the delegate is built
 * first.
 */
package app.prefs

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import prefs.mapNullablePreference
import prefs.BooleanAdapter
import prefs.BooleanSetterAdapter
import prefs.FloatAdapter
import prefs.FloatSetterAdapter
import prefs.IntAdapter
import prefs.IntSetterAdapter
import prefs.LongAdapter
import prefs.LongSetterAdapter
import prefs.PrefProperty
import prefs.PrefPropertyNullable
import prefs.StringAdapter
import prefs.StringSetAdapter
import prefs.NullableStringSetAdapter
import prefs.NullableStringAdapter
import prefs.mapPreference

/**
 * StringScreenWakeParser finds a string's index in applyingConditionKeys and ScreenWakeIndexLookup
 * reads that list by ordinal, so both must see the same list for a value to round-trip.
 */
class LazyPreference(preferences: SharedPreferences, preferenceKey: String, parser: StringScreenWakeParser, serializer: ScreenWakeIndexLookup) {

    // Default value, reader and writer are picked by the stored type
    val value by run<ReadWriteProperty<Any?, ScreenWakeMode>> {
        // Fixed to String::class, so each when here takes its String branch and the else throw is
        // not reached.
        val defaultType: KClass<*> = String::class
        val defaultValue: String? = when (defaultType) {
            Boolean::class -> false as String
            Float::class -> 0.0f as String
            Int::class -> 0 as String
            Long::class -> 0L as String
            String::class -> ""
            Set::class -> null
            else -> throw IllegalStateException("Illegal type")
        }
        val readerType: KClass<*> = String::class
        val reader = when (readerType) {
            Boolean::class -> BooleanAdapter
            Float::class -> FloatAdapter
            Int::class -> IntAdapter
            Long::class -> LongAdapter
            // Reads use StringAdapter while the matching writer below is NullableStringAdapter.
            String::class -> StringAdapter
            Set::class -> StringSetAdapter
            else -> throw IllegalStateException("Illegal type")
        }
        val writerType: KClass<*> = String::class
        val writer = when (writerType) {
            Boolean::class -> BooleanSetterAdapter
            Float::class -> FloatSetterAdapter
            Int::class -> IntSetterAdapter
            Long::class -> LongSetterAdapter
            String::class -> NullableStringAdapter
            Set::class -> NullableStringSetAdapter
            else -> throw IllegalStateException("Illegal type")
        }
        // As the last expression of run, this mapped property is the block's result and becomes
        // the delegate, typed by run's type argument.
        mapPreference(parser, serializer, PrefProperty(preferences, preferenceKey, reader, writer, defaultValue))
    }

    init {
        val sourceDefaultType: KClass<*> = String::class
        val sourceDefault: String? = when (sourceDefaultType) {
            Boolean::class -> false as String
            Float::class -> 0.0f as String
            Int::class -> 0 as String
            Long::class -> 0L as String
            String::class -> ""
            Set::class -> null
            else -> throw IllegalStateException("Illegal type")
        }
        val sourceReaderType: KClass<*> = String::class
        val sourceReader = when (sourceReaderType) {
            Boolean::class -> BooleanAdapter
            Float::class -> FloatAdapter
            Int::class -> IntAdapter
            Long::class -> LongAdapter
            String::class -> StringAdapter
            Set::class -> StringSetAdapter
            else -> throw IllegalStateException("Illegal type")
        }
        val sourceWriterType: KClass<*> = String::class
        val sourceWriter = when (sourceWriterType) {
            Boolean::class -> BooleanSetterAdapter
            Float::class -> FloatSetterAdapter
            Int::class -> IntSetterAdapter
            Long::class -> LongSetterAdapter
            String::class -> NullableStringAdapter
            Set::class -> NullableStringSetAdapter
            else -> throw IllegalStateException("Illegal type")
        }
        mapNullablePreference(PrefPropertyNullable(preferences, preferenceKey, sourceReader, sourceWriter, sourceDefault), parser)
    }
}
