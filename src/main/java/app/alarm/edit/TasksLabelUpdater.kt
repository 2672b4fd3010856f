/*
 * Fills the two labels of the tasks section from a task config: the order text and the selection
 * text.
 */
package app.alarm.edit

import android.widget.TextView
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig

internal class TasksLabelUpdater(private val fragment: AlarmEditFragment) : (TaskConfig) -> Unit {
    override fun invoke(config: TaskConfig) = with(fragment) {
        // Randomized takes priority. Otherwise the label is default only when the task keys, in
        // map order, equal the default order list; for example, the same tasks in a different
        // order give the custom label.
        val order: String =
            if (config.randomized)
                randomLabel
            else
                if (config.taskConfigs.keys.toList() == TaskConfig.defaultTasksOrder)
                    defaultLabel
                else
                    customLabel
        findSectionView<TextView>(R.id.tasksSection, R.id.tasksOrderText)?.text =
            resources.getString(R.string.alarm_create_tasks_order_label, order)

        val selection = with(config) {
            // A null tasksToUseCount shows the disabled label instead of a formatted count.
            tasksToUseCount?.let {
                String.format(createTasksSelectionText, it)
            } ?: disabledLabel
        }
        findSectionView<TextView>(R.id.tasksSection, R.id.tasksSelectionText)?.text =
            resources.getString(R.string.alarm_create_tasks_selection_label, selection)
        Unit
    }
}
