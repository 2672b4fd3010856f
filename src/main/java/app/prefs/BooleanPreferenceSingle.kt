package app.prefs

import android.content.SharedPreferences
import preferences.BooleanAdapter
import preferences.BooleanSetterAdapter
import preferences.FloatAdapter
import preferences.FloatSetterAdapter
import preferences.IntAdapter
import preferences.IntSetterAdapter
import preferences.LongAdapter
import preferences.LongSetterAdapter
import preferences.PrefProperty
import preferences.PrefPropertyNullable
import preferences.StringAdapter
import preferences.StringSetAdapter
import preferences.StringSetSetterAdapter
import preferences.StringSetterAdapter

/**
 * preferences and key are consumed by the delegates at construction. They are not stored as
 * fields.
 */
class BooleanPreferenceSingle(preferences: SharedPreferences, key: String){
	// Default value, getter and setter are picked by the stored type
	val delegate = run {
		// Boolean::class is a constant subject, so only the first branch can match, giving a
		// default of false.
		val defaultValue: Boolean = when (Boolean::class) {
			Boolean::class -> false
			Float::class -> 0f as Boolean
			Int::class -> 0 as Boolean
			Long::class -> 0L as Boolean
			String::class -> "" as Boolean
			Set::class -> null as Boolean
			else -> throw IllegalStateException("Illegal type")
		}
		// The getter is always BooleanAdapter here.
		val getter = when (Boolean::class) {
			Boolean::class -> BooleanAdapter
			Float::class -> FloatAdapter
			Int::class -> IntAdapter
			Long::class -> LongAdapter
			String::class -> StringAdapter
			Set::class -> StringSetAdapter
			else -> throw IllegalStateException("Illegal type")
		}
		// The setter is always BooleanSetterAdapter, matching the getter's type.
		val setter = when (Boolean::class) {
			Boolean::class -> BooleanSetterAdapter
			Float::class -> FloatSetterAdapter
			Int::class -> IntSetterAdapter
			Long::class -> LongSetterAdapter
			String::class -> StringSetterAdapter
			Set::class -> StringSetSetterAdapter
			else -> throw IllegalStateException("Illegal type")
		}
		PrefProperty(preferences, key, getter, setter, defaultValue)
	}
	/**
	 * Same preferences and key as delegate, so both read and write the same stored value.
	 */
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
			String::class -> StringSetterAdapter
			Set::class -> StringSetSetterAdapter
			else -> throw IllegalStateException("Illegal type")
		}
		PrefPropertyNullable(preferences, key, getter, setter, defaultValue)
	}
	/**
	 * As a val, only getValue on delegate is used, so this property cannot be assigned. It stays
	 * below delegate so that the delegate is initialized first.
	 */
	val value by delegate
}
