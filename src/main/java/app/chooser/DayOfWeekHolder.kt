/*
 * Treats the inflated root as a TextView and labels it with the short name at the day's ordinal,
 * so MONDAY (ordinal 0) shows daysOfWeekShort[0]; a failed lookup shows "?".
 */
package app.chooser

import android.view.ViewGroup
import android.widget.TextView
import org.threeten.bp.DayOfWeek

class DayOfWeekHolder(
    parent: ViewGroup,
    private val daysOfWeekShort: Array<String>,
    layoutRes: Int
) : EnumHolder<DayOfWeek>(parent, layoutRes) {

    private val label: TextView = itemView as TextView

    override fun bind(value: DayOfWeek) {
        label.text = try {
            daysOfWeekShort[value.ordinal]
        } catch (exception: Exception) {
            "?"
        }
    }

}
