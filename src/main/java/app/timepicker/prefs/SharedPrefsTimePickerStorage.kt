/*
 * Persists the last used time picker type in SharedPreferences under a single key, stored as the
 * enum constant's name and read back with valueOf.
 */
package app.timepicker.prefs

import android.content.SharedPreferences
import androidx.core.content.edit
import com.belmenix.icantwakeup.model.entity.TimePickerType

class SharedPrefsTimePickerStorage(private val sharedPreferences: SharedPreferences) :
    TimePickerStorage {

    override fun getLastUsedTimePicker(): TimePickerType? = sharedPreferences
        .getString(KEY_LAST_USED_TIMEPICKER, null)
        ?.let { TimePickerType.valueOf(it) }

    override fun saveLastUsedTimePicker(timePickerType: TimePickerType) {
        sharedPreferences.edit {
            putString(KEY_LAST_USED_TIMEPICKER, timePickerType.toString())
        }
    }

    private companion object {
        const val KEY_LAST_USED_TIMEPICKER = "last_used_timepicker"
    }
}
