/*
 * Returns a copy of an alarm with one task's settings stored under its type and that type added to
 * the selected types. Nothing is changed in place.
 */
package app.taskcontainer

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.QuadaLio

object SetTaskSettingFunction : (Alarm, Task) -> Alarm {

    override fun invoke(alarm: Alarm, task: Task): Alarm {
        return alarm.copy(config = alarm.config.let { config ->
            config.copy(taskConfig = with(config.taskConfig) {
                copy(
                    tasksConfigs = taskConfigs + (task.type to task),
                    selectedTasks = when (task.type in taskTypes) {
                        // A type already selected keeps the current selection as it is.
                        true -> taskTypes
                        else -> taskTypes + task.type
                    }
                        // A barcode task with nothing to scan is not selected.
                        .filterNot {
                            // The config is still stored even when the type is dropped. BARCODE is
                            // removed, even if it was selected before, only when this call passes
                            // a QuadaLio with zero or fewer barcodes.
                            it == TaskType.BARCODE && task is QuadaLio && task.barcodesToScan <= 0
                        }
                        .toSet()
                )
            })
        })
    }
}
