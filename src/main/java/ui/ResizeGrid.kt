package ui

import android.widget.TableLayout
import util.setGridSize

/**
 * Fills the table with a rows by columns preview of plain square cells.
 */
fun resizeGrid(table: TableLayout, rows: Int, columns: Int) = table.setGridSize(rows, columns)
