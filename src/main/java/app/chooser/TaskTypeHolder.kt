/*
 * Fills each row's gameImage view with the icon that gameIconRes returns for the task type, so the
 * item layout needs a view with that id.
 */
package app.chooser

import android.view.ViewGroup
import android.widget.ImageView
import app.tasks.gameIconRes
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.task.TaskType

class TaskTypeHolder(
    parent: ViewGroup,
    layoutRes: Int
) : EnumHolder<TaskType>(parent, layoutRes) {

    private val icon: ImageView = itemView.findViewById(R.id.gameImage)

    override fun bind(value: TaskType) {
        icon.setImageResource(gameIconRes(value))
    }

}
