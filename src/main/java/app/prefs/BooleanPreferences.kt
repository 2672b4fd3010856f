/*
 * Binds one Boolean preference key to three views over the same storage: a non-null PrefProperty,
 * a PrefPropertyNullable and a PreferenceLiveData. Both property objects get the same default
 * false and the same Boolean adapters, chosen by matching the constant Boolean::class. The value
 * property reads through the primary one. The live view is built with those same adapters and
 * default, so all three agree on how the key is read and written.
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
import prefs.PreferenceLiveData
import prefs.PrefPropertyNullable
import prefs.StringAdapter
import prefs.StringSetAdapter
import prefs.NullableStringSetAdapter
import prefs.NullableStringAdapter

class BooleanPreferences(preferences: SharedPreferences, key: String){
	// Default value, getter and setter are picked by the stored type
	val primaryDelegate = run {
		// The constant subject selects the first branch, giving false as the default. The casting
		// branches below it are never reached.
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
		PrefProperty(preferences, key, getter, setter, defaultValue)
	}
	/**
	 * Same key, adapters and default as primaryDelegate, but wrapped in PrefPropertyNullable. Both
	 * objects therefore address one stored entry.
	 */
	val secondaryDelegate = run {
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
		// The nullable wrapper is public, so callers can choose it over primaryDelegate for the
		// same key.
		PrefPropertyNullable(preferences, key, getter, setter, defaultValue)
	}
	
	/**
	 * This delegates to primaryDelegate, not secondaryDelegate, so value has the non-null
	 * wrapper's type. It relies on primaryDelegate being initialized above.
	 */
	val value by primaryDelegate

	/** The same key as LiveData; it follows changes while observed. */
	val live = PreferenceLiveData(preferences, key, BooleanAdapter, BooleanSetterAdapter, false)
}
