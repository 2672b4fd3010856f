/*
 * Opens the clicked task's screen via the fragment's navigator, passing the current alarm.
 */
package app.alarm.edit

import app.gamecreate.GameListItemWrapper

class TaskOpenHandler(
    private val alarmEditFragment: AlarmEditFragment
) : (GameListItemWrapper) -> Unit {
    override fun invoke(taskWrapper: GameListItemWrapper) {
        // With no alarm loaded, nothing opens.
        val alarm = alarmEditFragment.alarmEditViewModel.alarmLiveData.value ?: return
        alarmEditFragment.navigator.navigator.openTask(taskWrapper.data.type, alarm)
    }
}
