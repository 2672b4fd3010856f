/*
 * Contract for saving and loading the alarm list's sort setting.
 */
package app.zenritia

import alarmlist.ui.AlarmListViewModel

interface SortMethodStore {

    fun setSortMethod(method: AlarmListViewModel.AlarmListSettings)

    fun getSortMethod(): AlarmListViewModel.AlarmListSettings

}
