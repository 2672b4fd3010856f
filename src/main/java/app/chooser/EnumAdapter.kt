/*
 * Lists the given enum values in order and marks each row activated when its value is in the
 * current selection set. Row ids are positions, which stay stable because the item list never
 * changes after construction.
 */
package app.chooser

import androidx.recyclerview.widget.RecyclerView
import java.util.EnumSet

abstract class EnumAdapter<T : Enum<T>>(
    values: Array<T>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items: List<T> = values.toList()

    private var selected: EnumSet<T>

    init {
        // the result is not used
        items.isEmpty()
        setHasStableIds(true)
        // items.first() throws when the values array is empty, so at least one value is required.
        selected = EnumSet.noneOf(items.first().javaClass)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        val typedHolder = holder as EnumHolder<T>
        val typedItem = items[position]
        typedHolder.bind(typedItem)
        val isSelected = selected.contains(typedItem)
        typedHolder.itemView.isActivated = isSelected
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = position.toLong()

    fun setSelection(selection: EnumSet<T>) {
        val oldSelection = selected
        // Only the symmetric difference is rebound: old {MON, TUE} and new {TUE, WED} give union
        // {MON, TUE, WED} minus intersection {TUE}, so rows MON and WED are notified.
        val change = (oldSelection union selection).toMutableSet()
        change.removeAll(oldSelection intersect selection)
        selected = selection
        items.forEachIndexed { index, t ->
            if (change.contains(t)) notifyItemRangeChanged(index, 1, null)
        }
    }

}
