/*
 * Decodes one preference from a Base64 string whose UTF-8 text is CSV of type code, key and value.
 * The value is converted according to the type, and the result is a Preference. requireValue then
 * returns that value only when the requested type matches the stored one.
 */
package alarm.parser

import android.util.Base64
import app.util2.decodeSpecials
import app.util2.splitCsv
import util.toBooleanOrThrow

/**
 * App preference parser
 */
class PreferenceParser {
    /**
     * Preference type
     */
    enum class PreferenceType(val code: Int) {
        BOOLEAN(1),
        FLOAT(2),
        INT(3),
        LONG(4),
        STRING(5);

        companion object {
            internal fun parseFromCode(code: Int): PreferenceType {
                // first throws NoSuchElementException when no constant has the code, for example
                // 6.
                return values().first { it.code == code }
            }
        }
    }

    /**
     * Decoded preference
     */
    data class Preference(val key: String, val type: PreferenceType, val value: Any?) {
        /**
         * Throws ClassCastException when the stored type differs from the requested one.
         */
        fun requireValue(preferenceType: PreferenceType): Any? {
            return when (type) {
                preferenceType -> this.value
                else -> throw ClassCastException()
            }
        }
    }

    /**
     * Parse preference
     */
    fun parseSharedPreference(encodedPreference: String): Preference {
        val preference = String(Base64.decode(encodedPreference, Base64.DEFAULT), Charsets.UTF_8)
        // Only the first three fields are read; fewer than three throws an index exception, and
        // extra fields are ignored.
        val parts = splitCsv(preference)
        // A non-numeric type code throws NumberFormatException from toInt.
        val type = PreferenceType.parseFromCode(parts[0].toInt())
        val key = parts[1]
        val encodedValue = parts[2]
        val value: Any? = when (type) {
            PreferenceType.BOOLEAN -> encodedValue.toBooleanOrThrow()
            PreferenceType.FLOAT -> encodedValue.toFloat()
            PreferenceType.INT -> encodedValue.toInt()
            PreferenceType.LONG -> encodedValue.toLong()
            // Only STRING values go through decodeSpecials; the key is used exactly as split.
            PreferenceType.STRING -> decodeSpecials(encodedValue)
        }
        return Preference(key, type, value)
    }
}
