/*
 * Holds the puzzle state: tiles keeps the number at each position and buttonStates republishes
 * them as ButtonModels. shuffle must run before selectButton, which dereferences the set. A tap
 * selects a tile, a second tap on the same tile deselects it, and a tap on a neighbour swaps the
 * two numbers and checks for the solved order.
 */
package app.ordertask

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.icantwakeup.model.entity.task.tasks.OrderTask
import unnamed.PendingIntentFlags

class OrderTaskViewModel(val task: OrderTask) : ViewModel(), OrderTaskState {
    private val buttonStates = MutableLiveData<Set<ButtonModel>>()
    private val completed = MutableLiveData<Boolean>()

    /**
     * task is set before this initializer runs, so the grid size is known here.
     */
    private val tiles = IntArray(getGridSize() * getGridSize())
    /**
     * -1 means no tile is selected; a tap on a non-adjacent tile while one is selected changes
     * nothing.
     */
    private var selectedIndex: Int = -1

    private companion object Helpers {
        fun replaceButton(buttonStates: Set<ButtonModel>,
                                              index: Int,
                                              model: ButtonModel): MutableSet<ButtonModel> {
            // Drops the model with the same index first, so the set keeps one model per index
            // although old and new models differ.
            val mutableSet = buttonStates.toMutableSet()
            val previous = mutableSet.find { it.index == index }
            previous?.let { mutableSet.remove(previous) }
            mutableSet.add(model)
            return mutableSet
        }
    }

    override fun getButtons(): MutableLiveData<Set<ButtonModel>> {
        return buttonStates
    }

    override fun shuffle() {
        // Tiles hold the numbers 1..n in random order
        for (i in tiles.indices) tiles[i] = i + 1
        tiles.shuffle()

        val buttons = (0 until getGridSize() * getGridSize()).mapIndexed { index, _ -> ButtonModel(index, tiles[index], false) }
        buttonStates.value = buttons.toSet()
        selectedIndex = -1
    }

    override fun getGridSize(): Int {
        try {
            // An ordinal past the end of boardSizes falls back to the first size.
            return PendingIntentFlags.boardSizes[task.size.ordinal]
        } catch (ignore: IndexOutOfBoundsException) {
        }
        return PendingIntentFlags.boardSizes[0]
    }

    override fun getCompleted(): MutableLiveData<Boolean> {
        return completed
    }

    override fun selectButton(index: Int) {
        if (selectedIndex == -1) {
            buttonStates.value = replaceButton(buttonStates.value!!, index, ButtonModel(index, tiles[index], true))
            selectedIndex = index
        } else if (selectedIndex == index) {
            buttonStates.value = replaceButton(buttonStates.value!!, index, ButtonModel(index, tiles[index], false))
            selectedIndex = -1
        } else if (isAdjacent(index, selectedIndex)) {
            // Built from pre-swap values, so each tile shows the other's old number.
            val tmp = replaceButton(buttonStates.value!!, index, ButtonModel(index, tiles[selectedIndex], false))
            buttonStates.value = replaceButton(tmp, selectedIndex, ButtonModel(selectedIndex, tiles[index], false))

            tiles[selectedIndex] = tiles[index].also { tiles[index] = tiles[selectedIndex] }
            selectedIndex = -1

            // Solved once every tile but the last holds its 1-based position
            for (i in 0 until getGridSize() * getGridSize() - 1) {
                if (tiles[i] != i + 1)
                    return
            }
            completed.value = true
        }
    }

    // Neighbours above, below, left and right, without wrapping across rows
    private fun isAdjacent(a: Int, b: Int): Boolean {
        // With size 3, a=3 and b=2 pass a-1==b but 3 % 3 == 0, so the row wrap is rejected.
        return a - getGridSize() == b || a + getGridSize() == b || a - 1 == b && a % getGridSize() != 0 || a + 1 == b && a % getGridSize() != getGridSize() - 1
    }
}
