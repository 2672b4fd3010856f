/*
 * Maps a task type to its description string resource and shows it in a new InfoDialog over the
 * given activity, keeping no state between calls.
 */
package memorytask

import android.app.Activity
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.velvatro.alarmclock.R
import ui.common.InfoDialog

object TaskUtil {

    /**
     * Shows the task type's description in an InfoDialog. Types without a description show nothing.
     */
    fun openTaskInfoDialog(type: TaskType, activity: Activity) {
        // The else branch returns from the whole method, so only these seven types ever build a
        // dialog.
        val text = when (type) {
            TaskType.MATH -> R.string.task_math_info
            TaskType.MEMORY -> R.string.task_memory_info
            TaskType.REPEAT -> R.string.task_repeat_info
            TaskType.ORDER -> R.string.task_order_info
            TaskType.MATCH -> R.string.task_match_info
            TaskType.SHAKE -> R.string.task_shake_info
            TaskType.REWRITE -> R.string.task_rewrite_info
            else -> return
        }
        InfoDialog(activity).apply {
            messageText = activity.getString(text)
            show()
        }
    }
}
