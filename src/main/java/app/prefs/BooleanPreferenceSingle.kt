/*
 * Wraps one Boolean preference key in a PrefProperty and exposes it two ways: as a read-only value
 * and as the public delegate object itself. The default false and the Boolean read and write
 * adapters are picked by matching the constant Boolean::class. A nullable wrapper over the same
 * key is also built at construction.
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
import prefs.PrefProperty
import prefs.PrefPropertyNullable
import prefs.StringAdapter
import prefs.StringSetAdapter
import prefs.NullableStringSetAdapter
import prefs.NullableStringAdapter

class BooleanPreferenceSingle(preferences: SharedPreferences, key: String){
	// Default value, getter and setter are picked by the stored type
	val delegate = run {
		// Only the Boolean branch can match the constant subject, so the default is false; the
		// other branches are never evaluated.
		val defaultValue: Boolean = when (Boolean::class) {
			Boolean::class -> false
			Float::class -> 0f as Boolean
			Int::class -> 0 as Boolean
			Long::class -> 0L as Boolean
			String::class -> "" as Boolean
			Set::class -> null as Boolean
			else -> throw IllegalStateException("Illegal type")
		}
		val getter = when (Boolean::class) {
			Boolean::class -> BooleanAdapter
			Float::class -> FloatAdapter
			Int::class -> IntAdapter
			Long::class -> LongAdapter
			String::class -> StringAdapter
			Set::class -> StringSetAdapter
			else -> throw IllegalStateException("Illegal type")
		}
		// The writer is BooleanSetterAdapter for the same reason. It must agree with the reader
		// and default chosen above, since all three go into one PrefProperty.
		val setter = when (Boolean::class) {
			Boolean::class -> BooleanSetterAdapter
			Float::class -> FloatSetterAdapter
			Int::class -> IntSetterAdapter
			Long::class -> LongSetterAdapter
			String::class -> NullableStringAdapter
			Set::class -> NullableStringSetAdapter
			else -> throw IllegalStateException("Illegal type")
		}
		// The result is assigned to a public field, so outside code can work with the PrefProperty
		// directly as well as through value.
		PrefProperty(preferences, key, getter, setter, defaultValue)
	}
	private val nullableDelegate = run {
		val defaultValue: Boolean = when (Boolean::class) {
			Boolean::class -> false
			Float::class -> 0f as Boolean
			Int::class -> 0 as Boolean
			Long::class -> 0L as Boolean
			String::class -> "" as Boolean
			Set::class -> null as Boolean
			else -> throw IllegalStateException("Illegal type")
		}
		val getter = when (Boolean::class) {
			Boolean::class -> BooleanAdapter
			Float::class -> FloatAdapter
			Int::class -> IntAdapter
			Long::class -> LongAdapter
			String::class -> StringAdapter
			Set::class -> StringSetAdapter
			else -> throw IllegalStateException("Illegal type")
		}
		val setter = when (Boolean::class) {
			Boolean::class -> BooleanSetterAdapter
			Float::class -> FloatSetterAdapter
			Int::class -> IntSetterAdapter
			Long::class -> LongSetterAdapter
			String::class -> NullableStringAdapter
			Set::class -> NullableStringSetAdapter
			else -> throw IllegalStateException("Illegal type")
		}
		PrefPropertyNullable(preferences, key, getter, setter, defaultValue)
	}
	/**
	 * Reads of value go to delegate's getValue. They depend on delegate being declared and
	 * initialized earlier in the class.
	 */
	val value by delegate
}
