/*
 * Shows one half-transparent icon per task type in a RecyclerView. getItemViewType returns the
 * position, so every row has its own view type. Each icon is therefore set once in
 * onCreateViewHolder, and onBindViewHolder has nothing to do. A holder made for one position can
 * only be recycled for that same position, since recycled holders are pooled by view type.
 */
package app.taskcontainer

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.icantwakeup.model.entity.task.TaskType
import app.tasks.gameIconRes

internal class TaskIconAdapter(
    val taskTypes: List<TaskType>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return taskTypes.size
    }

    // The view type is the position, so the icon is chosen when the holder is created.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val imageView = ImageView(parent.context).apply {
            // viewType equals the position here, so taskTypes[viewType] is the type shown in this
            // row.
            setImageResource(gameIconRes(taskTypes[viewType]))
            alpha = 0.5f
        }

        val root = RelativeLayout(parent.context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            addView(imageView)
        }

        (imageView.layoutParams as RelativeLayout.LayoutParams).apply {
            // 24 dp converted to pixels for this display. For example, at density 3.0 that gives
            // 72 px, used for both width and height.
            val size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                parent.resources.displayMetrics
            ).toInt()
            width = size
            height = size
            // Centers the icon inside the wrap-content RelativeLayout.
            addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
            // Assigning the params back makes the view use the changed size and rule.
            imageView.layoutParams = this
        }

        return IconViewHolder(root)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        //empty
    }

    override fun getItemViewType(position: Int): Int = position
}
