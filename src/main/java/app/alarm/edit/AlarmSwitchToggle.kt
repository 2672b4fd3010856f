/*
 * Toggles one alarm section through the fragment's view model, using the triple's getter, setter
 * and action type in that order.
 */
package app.alarm.edit

import app.livedata.observe
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

class AlarmSwitchToggle(
    val sectionCallbacks: Triple<(Alarm) -> Boolean, (Alarm, Boolean) -> Alarm, AlarmActionType>,
    val fragment: AlarmEditFragment
) : (Alarm) -> Unit {
    override fun invoke(alarm: Alarm) {
        // Negates the current flag, so an enabled section is switched off.
        val active = !sectionCallbacks.first(alarm)
        fragment.alarmEditViewModel.apply {
            updateAlarm(active, sectionCallbacks.second)
            sheetTypeLiveData.observe(ConditionalSelectionUpdater(active, this, sectionCallbacks.third))
        }
    }
}
