/*
 * Draws the given drawable as a horizontal divider beneath each visible row except the last. Each
 * divider spans the list's width inside its left and right padding.
 */
package app.math.popup

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

internal class DividerDecoration(
    private val divider: Drawable
) : RecyclerView.ItemDecoration() {

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val dividerLeft = parent.paddingLeft
        val dividerRight = parent.width - parent.paddingRight
        // No divider below the last child
        val lastIndex = parent.childCount - 2
        // With zero or one child, lastIndex is negative and nothing is drawn; with three children,
        // rows 0 and 1 get dividers.
        if (lastIndex >= 0) {

            for (index in 0..lastIndex) {
                val child = parent.getChildAt(index)
                val params = child.layoutParams as RecyclerView.LayoutParams
                // The divider starts below the child's bottom margin, and its height is the
                // drawable's intrinsic height.
                val dividerTop: Int = child.bottom + params.bottomMargin
                divider.setBounds(
                    dividerLeft,
                    dividerTop,
                    dividerRight,
                    dividerTop + divider.intrinsicHeight
                )
                divider.draw(canvas)
            }
        }
    }
}
