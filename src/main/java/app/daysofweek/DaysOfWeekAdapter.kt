package app.daysofweek

import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.n_2
import androidx.recyclerview.widget.v_2
import app.alarm.edit.AlarmDaysChangeHandler
import com.velvatro.alarmclock.R

/**
 * Clicks are forwarded to the AlarmDaysChangeHandler through onItemClick.
 */
class DaysOfWeekAdapter(
    onItemClick: AlarmDaysChangeHandler,
    val daysOfWeekShort: Array<String>
) : v_2<DayOfWeekItem, RecyclerView.a0_2>(DayDiffCallback())
{
    val onItemClick: (DayOfWeekItem) -> Unit = onItemClick

    init
    {
        j(true)
    }

    override fun b(position: Int): Long
    {
        // Each day maps to its enum ordinal, so two items for the same day give the same value.
        return k(position)
            .data
            .ordinal.toLong()
    }

    override fun f(holder: RecyclerView.a0_2, position: Int)
    {
        holder as DayViewHolder
        val item = k(position)
        
        // labels is indexed by ordinal; an array shorter than c_2 shows "?" instead of crashing.
        val dayOfWeekText = try
        {
            holder.labels[item.data.ordinal]
        }
        catch (e: Exception)
        {
            "?"
        }
        
        holder.textView.text = dayOfWeekText
        holder.textView.isActivated = item.isSelected
    }

    override fun g(parent: RecyclerView, viewType: Int): RecyclerView.a0_2
    {
        val holder = DayViewHolder(parent, daysOfWeekShort)
        // One listener per holder, created with the holder; DayClickListener reads the holder only
        // when clicked.
        holder.a
            .setOnClickListener(ViewClickHandler(0, DayClickListener(this), holder))
        return holder
    }

    class DayViewHolder(
        parent: RecyclerView, val labels: Array<String>
    ) : RecyclerView.a0_2(
        LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_day_of_week_indicator_alarm_create_view,
                parent, false
            )
    )
    {
        /**
         * The cast requires a TextView here; any other view type throws ClassCastException.
         */
        val textView = a as TextView
    }

    class DayDiffCallback : n_2.d_2<DayOfWeekItem>()
    {
        /**
         * Both checks use data-class equality over day and selection, so a toggled day never
         * counts as the same item.
         */
        override fun a(oldItem: DayOfWeekItem, newItem: DayOfWeekItem): Boolean
        {
            return oldItem == newItem
        }

        override fun b(oldItem: DayOfWeekItem, newItem: DayOfWeekItem): Boolean
        {
            return oldItem == newItem
        }
    }
}
