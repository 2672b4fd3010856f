/*
 * Handles a long press on a row: outside selection mode it passes the row's alarm to onAlarmClick,
 * otherwise it flips that alarm's selection.
 */
package alarmlist.ui

class AlarmLongClickHandler(private val adapter: AlarmListAdapter) : (AlarmListItemViewHolder) -> Unit {
    override fun invoke(holder: AlarmListItemViewHolder) {
        if (!holder.itemView.isSelected && adapter.selectedAlarms.isEmpty()) {
            adapter.onAlarmClick.invoke(((adapter.listItems.getOrNull(holder.bindingAdapterPosition) ?: return) as AlarmListViewModel.AlarmListItem.RegularAlarm).alarm)
        } else {
            // The requested state is the inverse of the row's current selected flag.
            adapter.onAlarmSelectionChanged.invoke(((adapter.listItems.getOrNull(holder.bindingAdapterPosition) ?: return) as AlarmListViewModel.AlarmListItem.RegularAlarm).alarm, !holder.itemView.isSelected)
        }
    }
}
