/*
 * Holds the task-order screen state as one Transfer in LiveData. Each update copies the current
 * Transfer with one field changed and sets it again, or does nothing when no state has been set
 * yet.
 */
package app.tasks.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.livedata.distinctUntilChanged
import com.belmenix.icantwakeup.model.entity.task.SelectableTaskType
import java.util.Collections

class TasksOrderViewModel : ViewModel() {
	val mutableState = MutableLiveData<Transfer>()

	val state: LiveData<Transfer> = mutableState

	val randomTasksSource = MutableLiveData<Transfer>()

	val stateFlow = randomTasksSource.distinctUntilChanged()

	/**
	 * Duplicates are dropped by toSet, which keeps the first occurrence and the list order.
	 */
	fun updateTasksOrder(tasksOrder: ArrayList<SelectableTaskType>) {
		mutableState.value?.let {
			mutableState.value = it.copy(tasksOrder = tasksOrder.toSet())
		}
	}

	/**
	 * Moves one item by swapping it with its neighbours step by step. For example, moving index 1
	 * to 3 in [A,B,C,D] swaps positions 1-2 and then 2-3, giving [A,C,D,B].
	 */
	fun swapItems(fromIndex: Int, toIndex: Int) {
		if (fromIndex < toIndex) {
			mutableState.value?.let {
				val tasksOrderList = ArrayList(it.tasksOrder)
				for (i in fromIndex until toIndex) {
					Collections.swap(tasksOrderList, i, i + 1)
				}
				updateTasksOrder(tasksOrderList)
			}
		} else {
			mutableState.value?.let {
				val tasksOrderList = ArrayList(it.tasksOrder)
				// In the backward case the item moves down to toIndex, and equal indexes leave the
				// list unchanged.
				for (i in fromIndex downTo toIndex + 1) {
					Collections.swap(tasksOrderList, i, i - 1)
				}
				updateTasksOrder(tasksOrderList)
			}
		}
	}

	fun updateCountOfRandomTasks(count: Int?) {
		mutableState.value?.let {
			mutableState.value = it.copy(upToTasksCount = count)
		}
	}

	data class Transfer(val tasksOrder: Set<SelectableTaskType>, val upToTasksCount: Int?, val random: Boolean)
}
