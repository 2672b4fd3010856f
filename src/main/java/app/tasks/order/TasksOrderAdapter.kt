/*
 * Shows the task order as rows with a label and an icon that is activated when the task is
 * selected. A touch on a row's reorder handle goes to TaskTouchListener with
 * touchHelper::startDrag. Drag steps are only forwarded to onItemMoved. The adapter never reorders
 * or notifies on its own; whoever owns it must dispatch a diff and replace items.
 */
package app.tasks.order

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.collections.ListDiffCallback
import app.recycler.DragCallback
import app.task.getTaskLabel
import app.tasks.gameIconRes
import com.velvatro.alarmclock.R
import com.velvatro.alarmclock.databinding.ItemTasksOrderBinding
import com.belmenix.icantwakeup.model.entity.task.SelectableTaskType

internal class TasksOrderAdapter : RecyclerView.Adapter<TaskViewHolder>() {
	class TasksDiffCallback(old: List<SelectableTaskType>, new: List<SelectableTaskType>) : ListDiffCallback<SelectableTaskType>(old, new) {
		override fun areItemsTheSame(oldIndex: Int, newIndex: Int): Boolean {
			// Selection is part of identity here, so a toggled task is reported as a removal and
			// an insertion rather than a change.
			return oldList[oldIndex].run { taskType == newList[newIndex].taskType && isSelected == newList[newIndex].isSelected }
		}

		override fun areContentsTheSame(oldIndex: Int, newIndex: Int): Boolean {
			return oldList[oldIndex].run { taskType == newList[newIndex].taskType && isSelected == newList[newIndex].isSelected }
		}
	}

	/**
	 * Replaced from outside after a diff is dispatched; getItemCount and binding read it directly.
	 */
	var items: List<SelectableTaskType> = emptyList()

	var onItemMoved: ((Int, Int) -> Unit)? = null

	/**
	 * One helper is shared by every row and only works once attached to the RecyclerView.
	 */
	val touchHelper = ItemTouchHelper(DragCallback().apply {
		listener = object : DragCallback.Listener {
			override fun onMove(fromIndex: Int, toIndex: Int) {
				// Indexes are adapter positions at each drag step; the list only changes when the
				// observer supplies the new state.
				onItemMoved?.invoke(fromIndex, toIndex)
			}

			override fun onItemSelected(viewHolder: RecyclerView.ViewHolder) {
			}

			override fun onItemCleared(viewHolder: RecyclerView.ViewHolder) {
			}
		}
	})

	override fun getItemCount(): Int = items.size

	override fun onBindViewHolder(holder: TaskViewHolder, index: Int) {
		val item = items[index]
		holder.binding.apply {
			name.text = item.taskType.getTaskLabel(root.resources)
			taskIcon.setImageResource(gameIconRes(item.taskType))
			taskIcon.isActivated = item.isSelected
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
		val inflater = LayoutInflater.from(parent.context)
		val name = inflater.inflate(R.layout.item_tasks_order, parent, false)
		return TaskViewHolder(ItemTasksOrderBinding.bind(name)).apply {
			// The listener gets this holder so a drag can be started for this row.
			binding.btnReorder.setOnTouchListener(
				TaskTouchListener(touchHelper::startDrag, this)
			)
		}
	}
}
