package app.gamecreate

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig

/**
 * The editor's task grid for an alarm: one item per task in the default order, each flagged if the alarm has its
 * type selected.
 */
object GameListMapper : (Alarm) -> List<GameListItemWrapper> {
    override fun invoke(alarm: Alarm): List<GameListItemWrapper> {
        val taskConfig = alarm.config.taskConfig
        val selected = taskConfig.taskTypes
        return TaskConfig.defaultTasksOrder.map { type -> GameListItemWrapper(taskConfig.taskConfigs[type]!!, type in selected) }
    }
}
