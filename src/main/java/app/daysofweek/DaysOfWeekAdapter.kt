/*
 * List adapter for the day toggles: each DayOfWeekItem is drawn as a TextView whose text comes
 * from daysOfWeekShort and whose activated state follows isSelected. Clicks reach onItemClick
 * through DayClickListener, and DayDiffCallback lets a submitted list update only the days that
 * changed.
 */
package app.daysofweek

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.alarm.edit.AlarmDaysChangeHandler
import com.velvatro.alarmclock.R

class DaysOfWeekAdapter(
    onItemClick: AlarmDaysChangeHandler,
    val daysOfWeekShort: Array<String>
) : ListAdapter<DayOfWeekItem, RecyclerView.ViewHolder>(DayDiffCallback())
{
    /**
     * The handler is stored as a function type, so AlarmDaysChangeHandler must be usable as
     * (DayOfWeekItem) -> Unit.
     */
    val onItemClick: (DayOfWeekItem) -> Unit = onItemClick

    init
    {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long
    {
        // Stable ids are the day's ordinal, 0 to 6, so each day keeps one id across submitted
        // lists; a list holding the same day twice would repeat an id.
        return getItem(position)
            .data
            .ordinal.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        holder as DayViewHolder
        val item = getItem(position)
        
        val dayOfWeekText = try
        {
            // Labels are indexed by ordinal, so an array with too few entries shows "?" instead of
            // crashing.
            holder.labels[item.data.ordinal]
        }
        catch (e: Exception)
        {
            "?"
        }
        
        holder.textView.text = dayOfWeekText
        holder.textView.isActivated = item.isSelected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        val holder = DayViewHolder(parent, daysOfWeekShort)
        holder.itemView
            .setOnClickListener(ViewClickHandler(0, DayClickListener(this), holder))
        return holder
    }

    class DayViewHolder(
        parent: ViewGroup, val labels: Array<String>
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(
                R.layout.item_day_of_week_indicator_alarm_create_view,
                parent, false
            )
    )
    {
        /**
         * The inflated layout's root must be a TextView, or this cast throws when the holder is
         * created.
         */
        val textView = itemView as TextView
    }

    class DayDiffCallback : DiffUtil.ItemCallback<DayOfWeekItem>()
    {
        /**
         * Items are the same when they hold the same day; contents also compare selection, so a
         * toggled day is updated in place.
         */
        override fun areItemsTheSame(oldItem: DayOfWeekItem, newItem: DayOfWeekItem): Boolean
        {
            return oldItem.data == newItem.data
        }

        override fun areContentsTheSame(oldItem: DayOfWeekItem, newItem: DayOfWeekItem): Boolean
        {
            return oldItem == newItem
        }
    }
}
