package ui.memorytask

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import board.BoardGridSpans
import com.belmenix.icantwakeup.model.entity.task.tasks.MemoryTask

/**
 * A pairs game: every value sits under two cells. A picked cell shows its colour (and number);
 * a second pick of the same value removes both, otherwise both are hidden at the next pick.
 * The board is dealt again on every load.
 */
class MemoryTaskViewModel(private val task: MemoryTask) : ViewModel(), MemoryViewModel {

    override val cellUpdates = MutableLiveData<ButtonModel>()
    override val finishedState = MutableLiveData<Boolean>()

    override val rowCount: Int get() = BoardGridSpans.rows[task.size.ordinal]
    override val columnCount: Int get() = BoardGridSpans.columns[task.size.ordinal]

    /** Value under each cell; -1 for the spare cell of a board with an odd cell count. */
    private var values = IntArray(0)
    private var removed = BooleanArray(0)
    private val shown = ArrayList<Int>()

    override fun load() {
        val cellCount = rowCount * columnCount
        val pairs = cellCount / 2
        values = (List(pairs) { it } + List(pairs) { it } + List(cellCount - 2 * pairs) { -1 })
            .shuffled().toIntArray()
        removed = BooleanArray(cellCount)
        shown.clear()
        finishedState.value = false
        // A model without a type changes no cell; it replaces an update of the last board that
        // would otherwise reach the new cells.
        cellUpdates.value = ButtonModel()
        // The spare cell takes no part in the game.
        values.indices.filter { values[it] == -1 }.forEach { remove(it) }
    }

    override fun onItemSelected(position: Int) {
        if (position !in values.indices || removed[position] || position in shown) return

        // A pair that did not match stays open until the next pick.
        if (shown.size == 2) {
            shown.forEach { cellUpdates.value = ButtonModel(it, values[it], ButtonType.HIDE) }
            shown.clear()
        }

        shown += position
        cellUpdates.value = ButtonModel(position, values[position], ButtonType.SHOW_AND_HIDE_INSTANTLY, values[position])

        if (shown.size == 2 && values[shown[0]] == values[shown[1]]) {
            shown.forEach { remove(it) }
            shown.clear()
            if (removed.all { it }) finishedState.value = true
        }
    }

    private fun remove(position: Int) {
        removed[position] = true
        cellUpdates.value = ButtonModel(position, values[position], ButtonType.REMOVE)
    }
}
