/*
 * Maps each task type to its label string resource and resolves it into text.
 */
package app.task

import android.content.res.Resources
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.task.TaskType

/**
 * Returns an empty string when resources is null; the when has no else branch, so every TaskType
 * case must be listed.
 */
fun TaskType.getTaskLabel(resources: Resources?): String = resources?.getString(
    when (this) {
        TaskType.MATH -> R.string.task_math_label
        TaskType.MEMORY -> R.string.task_memory_label
        TaskType.ORDER -> R.string.task_order_label
        TaskType.REPEAT -> R.string.task_repeat_label
        TaskType.BARCODE -> R.string.task_barcode_label
        TaskType.SHAKE -> R.string.task_shake_label
        TaskType.REWRITE -> R.string.task_rewrite_label
        TaskType.MATCH -> R.string.task_match_label
    },
) ?: ""
