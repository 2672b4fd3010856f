/*
 * Builds two preference wrappers over the same SharedPreferences key. Both read and write it as a
 * String and convert it to AppLocale. Each wrapper is assembled from a default value, a getter
 * reference on SharedPreferences and a setter reference on SharedPreferences.Editor, each chosen
 * by the stored type.
 */
package app.locale2

import android.content.SharedPreferences
import prefs.PrefProperty
import prefs.PrefPropertyNullable
import prefs.mapNullablePreference
import prefs.mapPreference
import kotlin.reflect.KClass

internal class PreferenceProperty(
    pref: SharedPreferences,
    key: String,
    stringToNullableEnum: LocaleFromStringFunction,
    nullableEnumToString: LocaleNameFunction
) {
    /**
     * type is fixed to String::class, so each when below takes its String branch.
     */
    init {
        // Locale stored as String, converted to and from AppLocale
        val type: KClass<*> = String::class
        val defaultValue: String = when (type) {
            Boolean::class -> false as String
            Float::class -> 0.0f as String
            Int::class -> 0 as String
            Long::class -> 0L as String
            String::class -> ""
            Set::class -> null as String
            else -> throw IllegalStateException("Illegal type")
        }
        // Picks SharedPreferences::getString for a String value, matching the storage format.
        val getter = when (type) {
            Boolean::class -> SharedPreferences::getBoolean
            Float::class -> SharedPreferences::getFloat
            Int::class -> SharedPreferences::getInt
            Long::class -> SharedPreferences::getLong
            String::class -> SharedPreferences::getString
            Set::class -> SharedPreferences::getStringSet
            else -> throw IllegalStateException("Illegal type")
        }
        // Picks SharedPreferences.Editor::putString, the writer that pairs with getString.
        val setter = when (type) {
            Boolean::class -> SharedPreferences.Editor::putBoolean
            Float::class -> SharedPreferences.Editor::putFloat
            Int::class -> SharedPreferences.Editor::putInt
            Long::class -> SharedPreferences.Editor::putLong
            String::class -> SharedPreferences.Editor::putString
            Set::class -> SharedPreferences.Editor::putStringSet
            else -> throw IllegalStateException("Illegal type")
        }
        // The first wrapper gets both converters. LocaleFromStringFunction looks the raw name up
        // in localeMap, so an unknown name reads as null. LocaleNameFunction writes the enum name
        // back.
        mapPreference(stringToNullableEnum, nullableEnumToString, PrefProperty(pref, key, getter, setter, defaultValue))

        // Locale stored as nullable String, read as AppLocale
        val nullableDefault: String = when (type) {
            Boolean::class -> false as String
            Float::class -> 0.0f as String
            Int::class -> 0 as String
            Long::class -> 0L as String
            String::class -> ""
            Set::class -> null as String
            else -> throw IllegalStateException("Illegal type")
        }
        // Same choice as the getter above, for the nullable wrapper.
        val nullableGetter = when (type) {
            Boolean::class -> SharedPreferences::getBoolean
            Float::class -> SharedPreferences::getFloat
            Int::class -> SharedPreferences::getInt
            Long::class -> SharedPreferences::getLong
            String::class -> SharedPreferences::getString
            Set::class -> SharedPreferences::getStringSet
            else -> throw IllegalStateException("Illegal type")
        }
        // Same choice as the setter above, for the nullable wrapper.
        val nullableSetter = when (type) {
            Boolean::class -> SharedPreferences.Editor::putBoolean
            Float::class -> SharedPreferences.Editor::putFloat
            Int::class -> SharedPreferences.Editor::putInt
            Long::class -> SharedPreferences.Editor::putLong
            String::class -> SharedPreferences.Editor::putString
            Set::class -> SharedPreferences.Editor::putStringSet
            else -> throw IllegalStateException("Illegal type")
        }
        // The nullable wrapper receives only the string-to-AppLocale converter.
        mapNullablePreference(PrefPropertyNullable(pref, key, nullableGetter, nullableSetter, nullableDefault), stringToNullableEnum)
    }
}
