/*
 * Shows every DayOfWeek value in enum order as a row built by DayOfWeekHolder from the given short
 * names and layout; selection marking and binding come from EnumAdapter.
 */
package app.chooser

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import org.threeten.bp.DayOfWeek

class DayOfWeekAdapter(
    val shortDayNames: Array<String>,
    @LayoutRes val itemLayout: Int
): EnumAdapter<DayOfWeek>(DayOfWeek.values()) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = DayOfWeekHolder(parent, shortDayNames, itemLayout)

}
