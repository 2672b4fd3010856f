/*
 * Forwards a row's enable-switch change, with that row's alarm, to the adapter callback, ignoring
 * rows without an adapter position.
 */
package alarmlist.ui

class AlarmCheckedHandler(private val adapter: AlarmListAdapter) : Function2<AlarmListItemViewHolder, Boolean, Unit> {
    override fun invoke(holder: AlarmListItemViewHolder, checked: Boolean) {
        adapter.onAlarmEnabledChanged.invoke(((adapter.listItems.getOrNull(holder.bindingAdapterPosition) ?: return) as AlarmListViewModel.AlarmListItem.RegularAlarm).alarm, checked)
    }
}
