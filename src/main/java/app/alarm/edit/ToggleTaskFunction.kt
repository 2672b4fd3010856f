package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType

internal object ToggleTaskFunction : (Alarm, Task) -> Alarm {
    /**
     * Adds the task's type if absent, otherwise removes it. Only the selected tasks change; taskConfigs
     * and the counts stay as they were.
     */
    override fun invoke(alarm: Alarm, task: Task): Alarm = with(alarm) {
        // toggle the proper one
        val newTasks: Set<TaskType> = config.taskConfig.let { taskConfig ->
            if (taskConfig.taskTypes.contains(task.type)) {
                taskConfig.taskTypes.minusElement(task.type)
            } else {
                taskConfig.taskTypes.plusElement(task.type)
            }
        }

        copy(
            config = config.copy(
                taskConfig = config.taskConfig.copy(
                    selectedTasks = newTasks
                )
            )
        )
    }
}
