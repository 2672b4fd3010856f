/*
 * Routes a tap on a row: with no selection active it opens the item through onItemClick, otherwise
 * it toggles that alarm's selection.
 */
package alarmlist.ui

class AlarmClickHandler(private val adapter: AlarmListAdapter) : (AlarmListItemViewHolder) -> Unit {
    override fun invoke(holder: AlarmListItemViewHolder) {
        // Selection mode counts as active when this row is selected or the adapter already holds
        // any selected alarm.
        if (!holder.itemView.isSelected && adapter.selectedAlarms.isEmpty()) {
            adapter.onItemClick?.invoke(adapter.listItems.getOrNull(holder.bindingAdapterPosition) ?: return)
        } else {
            adapter.onAlarmSelectionChanged.invoke(((adapter.listItems.getOrNull(holder.bindingAdapterPosition) ?: return) as AlarmListViewModel.AlarmListItem.RegularAlarm).alarm, !holder.itemView.isSelected)
        }
    }
}
