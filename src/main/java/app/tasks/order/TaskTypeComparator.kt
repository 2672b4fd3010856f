/*
 * Orders selectable tasks by task type alone via compareValues; the selection flag plays no part.
 */
package app.tasks.order

import com.belmenix.icantwakeup.model.entity.task.SelectableTaskType
import java.util.Comparator

class TaskTypeComparator<T> : Comparator<SelectableTaskType> {
	override fun compare(a: SelectableTaskType, b: SelectableTaskType): Int {
		return compareValues(a.taskType, b.taskType)
	}
}
