package app.gamecreate

import com.belmenix.icantwakeup.model.entity.task.Task

/**
 * Data class, so equality covers both the task and the selection flag.
 */
data class GameListItemWrapper(val data: Task, val isSelected: Boolean)
