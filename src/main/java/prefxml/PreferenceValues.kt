package prefxml

import androidx.preference.PreferenceDataStore

/**
 * PreferenceDataStore that stores nothing: it records, by type, the values that preferences inflated
 * from an XML screen write as their initial (default) values, and reads every key as absent so each
 * preference falls back to its default.
 */
class PreferenceValues : PreferenceDataStore() {
    val booleans = mutableMapOf<String, Boolean>()
    val longs = mutableMapOf<String, Long>()
    val ints = mutableMapOf<String, Int>()
    val floats = mutableMapOf<String, Float>()
    val strings = mutableMapOf<String, String?>()
    val stringSets = mutableMapOf<String, Set<String>?>()

    override fun putBoolean(key: String, value: Boolean) {
        booleans[key] = value
    }

    override fun putLong(key: String, value: Long) {
        longs[key] = value
    }

    override fun putInt(key: String, value: Int) {
        ints[key] = value
    }

    override fun putFloat(key: String, value: Float) {
        floats[key] = value
    }

    override fun putString(key: String, value: String?) {
        strings[key] = value
    }

    override fun putStringSet(key: String, values: Set<String>?) {
        stringSets[key] = values
    }
}
