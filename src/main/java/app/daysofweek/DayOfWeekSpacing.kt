/*
 * Item decoration that spreads the day cells across the list width by giving every item except the
 * last a right offset.
 */
package app.daysofweek

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvatro.alarmclock.R

class DayOfWeekSpacing : RecyclerView.ItemDecoration()
{
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State)
    {
        val adapter = parent.adapter!!
        val itemCount = adapter.itemCount
        // This is the total width of all items, assuming each uses the same fixed layout width as
        // this view.
        val itemWidth = view.layoutParams.width * itemCount
        val parentAvailableWidth = (parent.measuredWidth - itemWidth)
        
        val calculatedMargin = (parentAvailableWidth / (itemCount - 1))
        
        val minimumMargin = view.context.resources
            .getDimension(R.dimen.alarm_create_days_list_min_horizontal_margin)
        
        // Example: a 700 px list with 7 items of 80 px leaves 140 px, or 23 px per gap over 6
        // gaps. The minimum dimension replaces it when larger.
        val margin = if (calculatedMargin < minimumMargin) minimumMargin.toInt() else calculatedMargin
        
        val position = parent.getChildAdapterPosition(view)
        if (position < itemCount - 1)
            outRect.right = margin
    }
}
