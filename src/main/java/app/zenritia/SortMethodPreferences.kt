/*
 * Implements SortMethodStore on SharedPreferences. setSortMethod maps a setting to an id and
 * stores the id minus 1; getSortMethod reads that value, adds 1 and resolves it through the
 * SortMappings table back to a setting.
 */
package app.zenritia

import android.content.SharedPreferences
import alarmlist.ui.AlarmListViewModel
import alarmlist.ui.AlarmListViewModel.AlarmListSettings.HOUR
import alarmlist.ui.AlarmListViewModel.AlarmListSettings.NAME
import alarmlist.ui.AlarmListViewModel.AlarmListSettings.TIME

/**
 * Stores the sort mode as an int under "lss_sort_method": the id minus 1 (0 = time).
 */
class SortMethodPreferences(val preferences: SharedPreferences) : SortMethodStore {

    override fun setSortMethod(method: AlarmListViewModel.AlarmListSettings) {
        // Sort mode ids: 1 = time, 2 = name, 3 = hour
        val id: Int = when (method) {
            HOUR -> 3
            NAME -> 2
            else -> 1
        }
        // apply saves asynchronously; for example, NAME has id 2 and is stored as 1.
        preferences.edit().putInt("lss_sort_method", id - 1).apply()
    }

    override fun getSortMethod(): AlarmListViewModel.AlarmListSettings {
        // An absent key reads as 0 and yields TIME; a stored value outside 0..2 indexes past the
        // table and throws.
        val value = preferences.getInt("lss_sort_method", 0)
        val mode = value + 1
        when (SortMappings.indexes[mode - 1]) {
            1 -> return TIME
            2 -> return NAME
            3 -> return HOUR
        }
        throw NoWhenBranchMatchedException()
    }

    private object SortMappings {
        val indexes = IntArray(3)

        init {
            try {
                indexes[0] = 1
            } catch (e: NoSuchFieldError) {
            }
            try {
                indexes[1] = 2
            } catch (e: NoSuchFieldError) {
            }
            try {
                indexes[2] = 3
            } catch (e: NoSuchFieldError) {
            }

        }
    }
}
