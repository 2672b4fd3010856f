package util

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TableRow

/**
 * The common decoration of a task screen's header icons and corners. Its details are not in the
 * tree, so the views keep the layout's look.
 */
@Suppress("UNUSED_PARAMETER")
fun applyIconBackground(
    context: Context,
    iconBackground: ImageView,
    iconBackground2: ImageView,
    cornerTopLeft: ImageView,
    cornerBottomRight: ImageView,
    animate: Boolean
) {
}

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
