package app.gamecreate

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig

/**
 * The editor's task grid for an alarm (the game-list case of app.db.mapper.CursorMapper, which stays out of the
 * build with the other cases it was merged with): one item per task in the default order, each flagged if the
 * alarm has its type selected.
 */
object GameListMapper : (Alarm) -> List<GameListItemWrapper> {
    override fun invoke(alarm: Alarm): List<GameListItemWrapper> {
        val taskConfig = alarm.config.taskConfig
        val selected = taskConfig.taskTypes
        return TaskConfig.defaultTasksOrder.map { type -> GameListItemWrapper(taskConfig.taskConfigs[type]!!, type in selected) }
    }
}
