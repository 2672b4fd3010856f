package ui

import android.view.View
import android.widget.TableLayout
import android.widget.TableRow

/**
 * Fills the table with a rows by columns preview of plain square cells.
 */
fun resizeGrid(table: TableLayout, rows: Int, columns: Int) {
    table.removeAllViews()
    val density = table.resources.displayMetrics.density
    val cellSize = (24 * density).toInt()
    val margin = (2 * density).toInt()
    repeat(rows) {
        table.addView(TableRow(table.context).apply {
            repeat(columns) {
                addView(View(context).apply { setBackgroundResource(android.R.drawable.editbox_dropdown_light_frame) },
                    TableRow.LayoutParams(cellSize, cellSize).apply { setMargins(margin, margin, margin, margin) })
            }
        })
    }
}
