package app.zenritia

import android.content.SharedPreferences
import alarmlist.ui.AlarmListViewModel
import alarmlist.ui.AlarmListViewModel.AlarmListSettings.HOUR
import alarmlist.ui.AlarmListViewModel.AlarmListSettings.NAME
import alarmlist.ui.AlarmListViewModel.AlarmListSettings.TIME
import util.StatusCodes

/**
 * Stores the sort mode as an int under "lss_sort_method", mapped through StatusCodes.
 */
class SortMethodPreferences(val preferences: SharedPreferences) : SortMethodStore {

    override fun setSortMethod(method: AlarmListViewModel.AlarmListSettings) {
        // Sort mode ids: 1 = time, 2 = name, 3 = hour
        val id: Int = when (method) {
            // Every method other than HOUR and NAME is stored as id 1.
            HOUR -> 3
            NAME -> 2
            else -> 1
        }
        // apply() writes to disk in the background, but the in-memory value is visible to
        // getSortMethod at once.
        preferences.edit().putInt("lss_sort_method", StatusCodes.ordinal(id)).apply()
    }

    override fun getSortMethod(): AlarmListViewModel.AlarmListSettings {
        // With no stored value, this falls back to the same code that setSortMethod writes for id
        // 1.
        val value = preferences.getInt("lss_sort_method", StatusCodes.ordinal(1))
        val mode = StatusCodes.values(3)[value]
        when (SortMappings.indexes[StatusCodes.ordinal(mode)]) {
            1 -> return TIME
            2 -> return NAME
            3 -> return HOUR
        }
        // Reached only when the looked-up index is not 1, 2 or 3.
        throw NoWhenBranchMatchedException()
    }

    /**
     * Each assignment is guarded on its own, so a NoSuchFieldError leaves the other slots set. A
     * slot that stays 0 makes getSortMethod throw.
     */
    private object SortMappings {
        val indexes = IntArray(StatusCodes.values(3).size)

        init {
            try {
                indexes[StatusCodes.ordinal(1)] = 1
            } catch (e: NoSuchFieldError) {
            }
            try {
                indexes[StatusCodes.ordinal(2)] = 2
            } catch (e: NoSuchFieldError) {
            }
            try {
                indexes[StatusCodes.ordinal(3)] = 3
            } catch (e: NoSuchFieldError) {
            }

        }
    }
}
