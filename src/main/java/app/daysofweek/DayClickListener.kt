/*
 * Click handler for a day cell: it looks up the item at the holder's current adapter position and
 * passes it to the adapter's onItemClick.
 */
package app.daysofweek

import app.logging.core.LoggerHolder

class DayClickListener(val adapter: DaysOfWeekAdapter) : Function1<DaysOfWeekAdapter.DayViewHolder, Unit>
{
    override fun invoke(holder: DaysOfWeekAdapter.DayViewHolder)
    {
        try
        {
            // A position outside currentList, such as the -1 a holder reports once it is unbound,
            // throws here and is only logged.
            val item = adapter.currentList[holder.adapterPosition]
            adapter.onItemClick(item)
        }
        catch (e: IndexOutOfBoundsException)
        {
            LoggerHolder.logger.error("n7.DaysOfWeekAdapter", "error", e)
        }
    }
}
