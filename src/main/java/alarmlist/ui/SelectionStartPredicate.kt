/*
 * Starts selection from an unselected row: it marks that row's alarm selected through the adapter
 * and returns true. An already selected row is left alone and returns false.
 */
package alarmlist.ui

class SelectionStartPredicate(private val adapter: AlarmListAdapter) : (AlarmListItemViewHolder) -> Boolean {
    override fun invoke(holder: AlarmListItemViewHolder): Boolean =
            if (!holder.itemView.isSelected) {
                adapter.onAlarmSelectionChanged.invoke(
                        (adapter.listItems[holder.bindingAdapterPosition] as AlarmListViewModel.AlarmListItem.RegularAlarm).alarm,
                        true
                )
                true
            } else false
}
