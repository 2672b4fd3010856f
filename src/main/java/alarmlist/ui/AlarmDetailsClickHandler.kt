/*
 * Opens the tapped row's item through the optional onItemClick, skipping rows that have no current
 * position.
 */
package alarmlist.ui

class AlarmDetailsClickHandler(private val adapter: AlarmListAdapter) : (AlarmListItemViewHolder) -> Unit {
    override fun invoke(holder: AlarmListItemViewHolder) {
        adapter.onItemClick?.invoke(adapter.listItems.getOrNull(holder.bindingAdapterPosition) ?: return)
    }
}
