/*
 * Applies a transfer from task ordering to an alarm. It rebuilds the task config map in the
 * transferred order and sets the tasks-to-use count and the random flag from the transfer.
 */
package app.alarm.edit

import app.tasks.order.TasksOrderViewModel.Transfer
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.task.SelectableTaskType

internal class PririRioUpdater(private val params: Transfer) : (Alarm) -> Alarm {

    override fun invoke(alarm: Alarm): Alarm {
        val tasksOrder = params.tasksOrder.map(SelectableTaskType::taskType)

        // associateWith keeps insertion order, so the map follows the transferred order. Types
        // absent from the transfer are dropped. A type without an existing config throws at the
        // !!.
        val tasks = tasksOrder.associateWith { taskType ->
            alarm.config.taskConfig.taskConfigs[taskType]!!
        }

        return alarm.copy(
            config = alarm.config.copy(
                taskConfig = alarm.config.taskConfig.copy(
                    tasksConfigs = tasks,
                    tasksToUseCount = params.upToTasksCount,
                    randomized = params.random,
                )
            )
        )
    }
}
