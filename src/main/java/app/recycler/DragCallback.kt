package app.recycler

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical drag without swipe. Moves and the start and end of a drag are only reported to
 * [listener]; the adapter is never changed here. Drags are started by the caller (startDrag),
 * not by a long press.
 */
class DragCallback : ItemTouchHelper.Callback() {
	interface Listener {
		fun onMove(fromIndex: Int, toIndex: Int)
		fun onItemSelected(viewHolder: RecyclerView.ViewHolder)
		fun onItemCleared(viewHolder: RecyclerView.ViewHolder)
	}

	var listener: Listener? = null

	override fun isLongPressDragEnabled(): Boolean = false

	override fun isItemViewSwipeEnabled(): Boolean = false

	override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
		makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

	override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
		listener?.onMove(viewHolder.adapterPosition, target.adapterPosition)
		return true
	}

	override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
	}

	override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
		super.onSelectedChanged(viewHolder, actionState)
		if (viewHolder != null && actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
			listener?.onItemSelected(viewHolder)
		}
	}

	override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
		super.clearView(recyclerView, viewHolder)
		listener?.onItemCleared(viewHolder)
	}
}
