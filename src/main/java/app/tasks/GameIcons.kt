package app.tasks

import androidx.annotation.DrawableRes
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.velvatro.alarmclock.R

/**
 * Icon of a task type, as shown in the task indicator row of an alarm.
 */
@DrawableRes
fun gameIconRes(type: TaskType): Int = when (type) {
    TaskType.MATH -> R.drawable.ic_task_math
    TaskType.MEMORY -> R.drawable.ic_task_memory
    TaskType.ORDER -> R.drawable.ic_task_order
    TaskType.REPEAT -> R.drawable.ic_task_repeat
    TaskType.BARCODE -> R.drawable.ic_task_barcode
    TaskType.SHAKE -> R.drawable.ic_task_shake
    TaskType.REWRITE -> R.drawable.ic_task_rewrite
    TaskType.MATCH -> R.drawable.ic_task_match
}
