/*
 * Shows ringtone wrappers as rows of the choose-list layout. Every bind builds a new
 * RingtoneItemState, and its callbacks pass that row's wrapper to the click handler or the check
 * handler.
 */
package app.ringtone2

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import app.binding.RadioItemBinding
import app.adapter.BindingListAdapter
import com.velvatro.alarmclock.R
import ringtone2.RingtoneListItemWrapper

class RingtoneChooseAdapter(
    owner: LifecycleOwner,
    val onItemClick: (RingtoneListItemWrapper) -> Unit,
    val onItemCheck: (RingtoneListItemWrapper) -> Unit,
) : BindingListAdapter<RingtoneListItemWrapper, RadioItemBinding>(
    owner,
    object : DiffUtil.ItemCallback<RingtoneListItemWrapper>() {
        override fun areItemsTheSame(
            oldItem: RingtoneListItemWrapper,
            newItem: RingtoneListItemWrapper
        ): Boolean {
            // Items count as the same only when the wrappers are equal, so a changed selected or
            // beingPlayed flag counts as the same item only if the wrapper's equality ignores
            // those flags.
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: RingtoneListItemWrapper,
            newItem: RingtoneListItemWrapper
        ): Boolean {
            // Items that pass areItemsTheSame are never treated as changed.
            return true
        }

    },
    R.layout.item_ringtone_choose_list
) {
    override fun getBindingVariable(position: Int): Pair<Int, Any> {
        val item = getItem(position)
        // The state goes to binding variable 1. The lambdas capture the item fetched for this
        // position, so a rebind replaces them along with the state.
        return 1 to RingtoneItemState(onClick = { onItemClick(item) }, onCheck = { onItemCheck(item) }).apply {
            name.value = item.ringtone.ringtoneName
            selected.value = item.selected
            playing.value = item.beingPlayed
        }
    }
}
