/*
 * Exposes one Int stored under a SharedPreferences key as a read-only value backed by a public
 * PrefProperty. The default 0 and the Int read and write adapters are chosen by matching the
 * constant Int::class. A nullable wrapper over the same key and parts is also built at
 * construction.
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

class IntPreferences(preferences: SharedPreferences, key: String){
	// Default value, getter and setter are picked by the stored type
	val delegate = run {
		// Int::class matches the third branch, so the default is 0. The branches before it are
		// checked but never taken, and their casts are never evaluated.
		val defaultValue: Int = when (Int::class) {
			Boolean::class -> false as Int
			Float::class -> 0f as Int
			Int::class -> 0
			Long::class -> 0L as Int
			String::class -> "" as Int
			Set::class -> null as Int
			else -> throw IllegalStateException("Illegal type")
		}
		// This matches on the same constant, so the reader is IntAdapter. Changing the stored type
		// needs all three subjects changed together, or the default and adapters will disagree.
		val getter = when (Int::class) {
			Boolean::class -> BooleanAdapter
			Float::class -> FloatAdapter
			Int::class -> IntAdapter
			Long::class -> LongAdapter
			String::class -> StringAdapter
			Set::class -> StringSetAdapter
			else -> throw IllegalStateException("Illegal type")
		}
		val setter = when (Int::class) {
			Boolean::class -> BooleanSetterAdapter
			Float::class -> FloatSetterAdapter
			Int::class -> IntSetterAdapter
			Long::class -> LongSetterAdapter
			String::class -> NullableStringAdapter
			Set::class -> NullableStringSetAdapter
			else -> throw IllegalStateException("Illegal type")
		}
		// PrefProperty receives IntAdapter, IntSetterAdapter and 0. Since the field is public,
		// callers can use this object directly.
		PrefProperty(preferences, key, getter, setter, defaultValue)
	}
	private val nullableDelegate = run {
		val defaultValue: Int = when (Int::class) {
			Boolean::class -> false as Int
			Float::class -> 0f as Int
			Int::class -> 0
			Long::class -> 0L as Int
			String::class -> "" as Int
			Set::class -> null as Int
			else -> throw IllegalStateException("Illegal type")
		}
		val getter = when (Int::class) {
			Boolean::class -> BooleanAdapter
			Float::class -> FloatAdapter
			Int::class -> IntAdapter
			Long::class -> LongAdapter
			String::class -> StringAdapter
			Set::class -> StringSetAdapter
			else -> throw IllegalStateException("Illegal type")
		}
		val setter = when (Int::class) {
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
	 * Each read of value calls delegate's getValue. The delegate field is declared above, so it is
	 * set before this line runs.
	 */
	val value by delegate
}
