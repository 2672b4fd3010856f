/*
 * Binds the alarm's task list to game item rows inflated from item_game_alarm_create, with diffing
 * done by GameItemDiffCallback. For each position it builds a fresh GameItemViewState whose
 * callbacks hand that position's wrapper to the edit or remove handler. It fills the title from
 * the task's settings and the subtitle and icon from the task type. The selected flag comes
 * straight from the wrapper.
 */
package app.gamecreate

import android.content.Context
import app.adapter.BindingListAdapter
import app.alarm.edit.AlarmEditFragment
import app.alarm.edit.TaskItemClickHandler
import app.alarm.edit.TaskOpenHandler
import app.binding.GameItemBinding
import app.task.getTaskLabel
import app.tasks.gameIconRes
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.task.tasks.QuadaLio
import com.belmenix.icantwakeup.model.entity.task.tasks.MatchTask
import com.belmenix.icantwakeup.model.entity.task.tasks.MathTask
import com.belmenix.icantwakeup.model.entity.task.tasks.MemoryTask
import com.belmenix.icantwakeup.model.entity.task.tasks.OrderTask
import com.belmenix.icantwakeup.model.entity.task.tasks.RepeatTask
import com.belmenix.icantwakeup.model.entity.task.tasks.QuaneBex
import com.belmenix.icantwakeup.model.entity.task.tasks.ShakeTask

class GameListAdapter(
    val context: Context?,
    lifecycleOwner: AlarmEditFragment,
    val onEditListener: TaskItemClickHandler,
    val onRemoveListener: TaskOpenHandler
) : BindingListAdapter<GameListItemWrapper, GameItemBinding>(lifecycleOwner, GameItemDiffCallback(), R.layout.item_game_alarm_create) {
    /**
     * Runs once per binding, and the state is rebuilt each time, so nothing from an earlier
     * binding of the same position is kept.
     */
    override fun getBindingVariable(position: Int): Pair<Int, Any> {
        val item = getItem(position)

        val itemViewState = GameItemViewState(
            {
                onEditListener(item)
            },
            {
                onRemoveListener(item)
            })

        // With no context the title is null. Otherwise the task subtype chooses it, and any
        // subtype not listed gets an empty string. For QuadaLio, barcodesToScan serves as both the
        // plural quantity and the format argument.
        itemViewState.title.value = (context?.resources?.let {
            when (item.data) {
                is QuadaLio -> it.getQuantityString(
                    R.plurals.task_barcode_barcodes,
                    item.data.barcodesToScan,
                    item.data.barcodesToScan
                )
                is MathTask -> when (item.data.level) {
                    // Levels and sizes map to fixed array indexes, for example MEDIUM reads index
                    // 1. The difficulty array must hold at least three entries and the board-size
                    // array at least four.
                    MathTask.Size.EASY -> it.getStringArray(R.array.task_difficulties)[0]
                    MathTask.Size.MEDIUM -> it.getStringArray(R.array.task_difficulties)[1]
                    MathTask.Size.HARD -> it.getStringArray(R.array.task_difficulties)[2]
                }
                is MemoryTask -> when (item.data.size) {
                    MemoryTask.Size.SMALL -> it.getStringArray(R.array.task_board_sizes)[0]
                    MemoryTask.Size.MEDIUM -> it.getStringArray(R.array.task_board_sizes)[1]
                    MemoryTask.Size.BIG -> it.getStringArray(R.array.task_board_sizes)[2]
                    MemoryTask.Size.EXTRA_BIG -> it.getStringArray(R.array.task_board_sizes)[3]
                }
                is OrderTask -> when (item.data.size) {
                    OrderTask.Size.SMALL -> it.getStringArray(R.array.task_board_sizes)[0]
                    OrderTask.Size.MEDIUM -> it.getStringArray(R.array.task_board_sizes)[1]
                    OrderTask.Size.BIG -> it.getStringArray(R.array.task_board_sizes)[2]
                    OrderTask.Size.EXTRA_BIG -> it.getStringArray(R.array.task_board_sizes)[3]
                }
                is MatchTask -> when (item.data.level) {
                    MatchTask.Size.EASY -> it.getStringArray(R.array.task_difficulties)[0]
                    MatchTask.Size.MEDIUM -> it.getStringArray(R.array.task_difficulties)[1]
                    MatchTask.Size.HARD -> it.getStringArray(R.array.task_difficulties)[2]
                    else -> ""
                }
                is RepeatTask -> when (item.data.size) {
                    // RepeatTask sizes are labelled from the difficulty array, not the board-size
                    // array.
                    RepeatTask.Size.SMALL -> it.getStringArray(R.array.task_difficulties)[0]
                    RepeatTask.Size.MEDIUM -> it.getStringArray(R.array.task_difficulties)[1]
                    RepeatTask.Size.BIG -> it.getStringArray(R.array.task_difficulties)[2]
                }
                is QuaneBex -> {
                    // A non-empty filePath takes precedence, so the level shows only when no
                    // custom file is set.
                    if (item.data.filePath.isNotEmpty()) {
                        it.getString(R.string.task_rewrite_setting_custom_file)
                    } else when (item.data.level) {
                            QuaneBex.Size.EASY -> it.getStringArray(R.array.task_difficulties)[0]
                            QuaneBex.Size.MEDIUM -> it.getStringArray(R.array.task_difficulties)[1]
                            QuaneBex.Size.HARD -> it.getStringArray(R.array.task_difficulties)[2]
                            else -> ""
                        }
                }
                is ShakeTask -> {
                    // The shake time's whole seconds, converted to Int, both select the plural
                    // form and fill it. For example, 45 seconds gives quantity 45 and argument 45.
                    val seconds = item.data.time.seconds.toInt()
                    it.getQuantityString(R.plurals.unit_second, seconds, seconds)
                }
                else -> ""
            }
        })

        // When context is null, getTaskLabel receives null resources.
        itemViewState.subtitle.value = item.data.type.getTaskLabel(context?.resources)

        itemViewState.selected.value = item.isSelected

        itemViewState.iconRes.value = gameIconRes(item.data.type)

        // The view state is the second element of the returned pair, after the fixed value 1.
        return Pair(1, itemViewState)
    }
}
