/*
 * Offsets grid cells horizontally by column and adds a bottom gap under rows counted as full. The
 * parent must have an adapter and a GridLayoutManager, or this throws.
 */
package app.gamecreate

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvatro.alarmclock.R

class GridSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemCount = parent.adapter!!.itemCount
        val columnCount = (parent.layoutManager as GridLayoutManager).spanCount

        val position = parent.getChildAdapterPosition(view)
        val space = parent.context.resources.getDimension(R.dimen.alarm_create_game_item_margin).toInt()
        // Edge columns give up defaultSpace and middle columns half of it on each side. With space
        // 12 and 3 columns, defaultSpace is 8 and neighbours meet with a gap of 8 + 4 = 12.
        val defaultSpace = space * (columnCount - 1) / columnCount

        // With 7 items in 3 columns the cutoff is 6, so only position 6 gets no bottom gap. With 6
        // items, every cell gets one.
        if (position < itemCount / columnCount * columnCount) {
            outRect.bottom = space
        }

        when (position % columnCount) {
            0 -> outRect.right = defaultSpace
            columnCount - 1 -> outRect.left = defaultSpace
            else -> {
                outRect.left = defaultSpace / 2
                outRect.right = defaultSpace / 2
            }
        }
    }
}
