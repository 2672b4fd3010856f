package ui.memorytask

import android.view.View

/**
 * Passes a click on the memory cell at row, column to the task's view model. Cells are numbered
 * row by row.
 */
class MultiTargetClickListener(
    private val fragment: MemoryTaskFragment,
    private val row: Int,
    private val column: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.viewModel.onItemSelected(row * fragment.viewModel.columnCount + column)
    }
}
