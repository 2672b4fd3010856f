package app.ui.view

import android.graphics.Rect
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView

/**
 * Every item gets the left and right offsets. The top and bottom offsets depend on the flags
 * below.
 */
class SpacingItemDecoration(
    @Px val left: Int,
    @Px val right: Int,
    @Px val top: Int,
    @Px val bottom: Int,
) : RecyclerView.ItemDecoration() {

    var skipFirstTop = true
    var bottomOnlyOnLast = false
    /** With skipLastBottom, the last item gets no bottom offset. */
    var skipLastBottom = false

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = left
        outRect.right = right

        // With skipFirstTop, the view whose adapter position is 0 keeps the top value already in
        // outRect.
        if (!skipFirstTop || parent.getChildAdapterPosition(view) != 0) outRect.top = top

        if (bottomOnlyOnLast) {
            // With a null adapter the comparison is false, so no item gets the bottom offset.
            val isLastItem = parent.adapter?.itemCount?.minus(1) == parent.getChildAdapterPosition(view)
            // Returning early skips only the bottom offset; left, right and top are already set.
            if (!isLastItem) return
        }

        if (skipLastBottom && parent.adapter?.itemCount?.minus(1) == parent.getChildAdapterPosition(view)) return

        outRect.bottom = bottom
    }
}
