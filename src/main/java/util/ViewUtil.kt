package util

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TableRow
import styling.ThemeUtils

/**
 * The common decoration of a task screen's header icons and corners (ThemeUtils.applyIconBackground):
 * the accent colour on settings screens (settings = true), else the task background colour.
 */
fun applyIconBackground(
    context: Context,
    iconBackground: ImageView,
    iconBackground2: ImageView,
    cornerTopLeft: ImageView,
    cornerBottomRight: ImageView,
    settings: Boolean
) = ThemeUtils.applyIconBackground(context, iconBackground, iconBackground2, cornerTopLeft, cornerBottomRight, settings)

/**
 * Fills the table with a rows by columns preview of plain square cells.
 */
fun TableLayout.setGridSize(rows: Int, columns: Int) {
    removeAllViews()
    val cellSize = (24 * resources.displayMetrics.density).toInt()
    val margin = (2 * resources.displayMetrics.density).toInt()
    repeat(rows) {
        addView(TableRow(context).apply {
            repeat(columns) {
                addView(View(context).apply {
                    setBackgroundResource(android.R.drawable.editbox_dropdown_light_frame)
                }, TableRow.LayoutParams(cellSize, cellSize).apply { setMargins(margin, margin, margin, margin) })
            }
        })
    }
}
