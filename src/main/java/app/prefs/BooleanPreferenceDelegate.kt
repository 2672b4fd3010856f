/*
 * Exposes one Boolean stored under a given SharedPreferences key as a read-only property. At
 * construction a default, a read adapter and a write adapter are chosen by matching the constant
 * Boolean::class and handed, with the preferences and key, to a PrefProperty. The value property
 * forwards its reads to that object.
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

class BooleanPreferenceDelegate(preferences: SharedPreferences, key: String){
	// Default value, getter and setter are picked by the stored type
	private val delegate = run {
		// The when subject is the constant Boolean::class, so only the first branch is ever taken
		// and the default handed on is false.
		val defaultValue: Boolean = when (Boolean::class) {
			Boolean::class -> false
			Float::class -> 0f as Boolean
			Int::class -> 0 as Boolean
			Long::class -> 0L as Boolean
			String::class -> "" as Boolean
			Set::class -> null as Boolean
			else -> throw IllegalStateException("Illegal type")
		}
		// This matches on the same constant, so the reader is BooleanAdapter. The three when
		// blocks must stay in step so that default, reader and writer all agree on one type.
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
	 * With by, each read of value calls delegate's getValue. The delegate field is declared above,
	 * so it is already set when this delegation is wired. Because it is private, callers reach the
	 * PrefProperty only through this read-only value.
	 */
	val value by delegate
}
