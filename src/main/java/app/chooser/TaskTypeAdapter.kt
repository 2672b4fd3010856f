/*
 * Shows every TaskType value in enum order as a row made by TaskTypeHolder with the given layout;
 * binding and selection marking come from EnumAdapter.
 */
package app.chooser

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.icantwakeup.model.entity.task.TaskType

class TaskTypeAdapter(
    @LayoutRes val itemLayout: Int
) : EnumAdapter<TaskType>(TaskType.values()) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = TaskTypeHolder(parent, itemLayout)

}
