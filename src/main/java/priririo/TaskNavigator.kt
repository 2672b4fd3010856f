/*
 * Lists the navigation targets a task screen can request: running a task type for an alarm,
 * choosing barcodes, editing a holiday break (which may be null) and opening the task order editor
 * with a transfer state.
 */
package priririo

import app.alarm.ui.KeyAwareDismissable
import app.tasks.order.TasksOrderViewModel
import com.belmenix.icantwakeup.model.entity.HolidayBreak
import com.belmenix.icantwakeup.model.entity.SelectableBarcode
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.task.TaskType

interface TaskNavigator : KeyAwareDismissable {
    fun openTask(type: TaskType, alarm: Alarm)
    fun showBarcodes(selectableBarcodes: List<SelectableBarcode>)
    fun openHolidayBreak(holidayBreak: HolidayBreak?)
    fun openTaskEditor(state: TasksOrderViewModel.Transfer)
}
