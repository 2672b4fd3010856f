/*
 * Removes the view model's alarm from its repository, then sets the navigation event to null.
 */
package app.alarm.edit

internal class DismissAlarmAction(
    private val fragment: AlarmEditFragment,
) : () -> Unit {

    override fun invoke() = with(fragment.alarmEditViewModel) {
        alarmRepository.remove(alarm)
        navigationEventLiveData.value = null
    }
}
