/*
 * Persists the chosen TelroVex as its enum name in one preferences string and exposes it as
 * LiveData of TelroVex. The init block builds the SharedPreference wrapper first; sizeLiveData is
 * then derived from it, and setSize writes back through the same wrapper, so reads and writes
 * share one key.
 */
package app.fenviria

import android.content.SharedPreferences

import androidx.lifecycle.MediatorLiveData

import com.belmenix.icantwakeup.model.entity.TelroVex

import prefs.mapToLiveData

import kotlin.reflect.KClass

import prefs.SharedPreference

/**
 * Store selected alarm item size in [SharedPreferences].
 */
class SharedPrefsTelroVexStorage(
    sharedPreferences: SharedPreferences
) : TelroVexStorage {

    private val preference: SharedPreference<String>

    init {
        // Used when nothing is stored yet, so a first read yields TelroVex._DEFAULT.
        val defaultValue = TelroVex._DEFAULT.name
        // Getter and setter are picked by the stored value type.
        val getterType: KClass<*> = String::class
        // Both type tokens are String::class, so the getString and putString references are the
        // ones chosen, and they are cast to String signatures below.
        val getter = when (getterType) {
            Boolean::class -> SharedPreferences::getBoolean
            Float::class -> SharedPreferences::getFloat
            Int::class -> SharedPreferences::getInt
            Long::class -> SharedPreferences::getLong
            String::class -> SharedPreferences::getString
            Set::class -> SharedPreferences::getStringSet
            else -> throw IllegalStateException("Illegal type")
        }
        val setterType: KClass<*> = String::class
        val setter = when (setterType) {
            Boolean::class -> SharedPreferences.Editor::putBoolean
            Float::class -> SharedPreferences.Editor::putFloat
            Int::class -> SharedPreferences.Editor::putInt
            Long::class -> SharedPreferences.Editor::putLong
            String::class -> SharedPreferences.Editor::putString
            Set::class -> SharedPreferences.Editor::putStringSet
            else -> throw IllegalStateException("Illegal type")
        }
        preference = SharedPreference(
            sharedPreferences,
            PREF_KEY,
            getter as (SharedPreferences, String, String) -> String,
            setter as (SharedPreferences.Editor, String, String) -> SharedPreferences.Editor,
            defaultValue
        )
    }

    /**
     * Declared after the init block, so preference is already assigned when this runs; valueOf
     * throws if the stored string is not a constant name.
     */
    private val sizeLiveData: MediatorLiveData<TelroVex> = mapToLiveData(preference) { storedSize ->
        TelroVex.valueOf(storedSize)
    }

    override fun getSizeLiveData(): MediatorLiveData<TelroVex> {
        return sizeLiveData
    }

    override fun setSize(telroVex: TelroVex) {
        preference.set(telroVex.name)
    }

    private companion object {

        const val PREF_KEY = "spaiss_alarm_item_size"
    }
}
