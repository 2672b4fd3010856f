/*
 * Typed views of the task container screen, rooted at a LinearLayout. bind requires nine children
 * and throws on the first one that is absent. Three more views are looked up only when read, so a
 * layout without them still binds.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of fragment_base_task_container (BaseTaskContainerFragment).
 */
class BaseTaskContainerBinding(
    private val rootView: LinearLayout,
    val alarmName: TextView,
    val dummyTime: TextView,
    val infoBtn: ImageView,
    val nextGamesRecycler: RecyclerView,
    val nextTaskBar: LinearLayout,
    val snoozeCount: TextView,
    val snoozeIcon: ImageView,
    val time: TextView,
    val toolbarTitle: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    /** Views only the ringing screen's TaskContainerFragment uses. */
    val closeIcon: ImageView get() = rootView.findViewById(R.id.closeIcon)
    /**
     * Each read searches the tree from the root again; the result is not cached.
     */
    val closeScreenButton: View get() = rootView.findViewById(R.id.closeScreenButton)
    val timeLabel: TextView get() = rootView.findViewById(R.id.timeLabel)

    companion object {
        fun bind(view: View): BaseTaskContainerBinding {
            // The first view that is not found names itself in the exception.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")
            // Kotlin evaluates the arguments left to right. The root cast therefore runs before
            // any lookup, and the exception names the first absent id in this argument order.
            return BaseTaskContainerBinding(
                view as LinearLayout, find(R.id.alarmName), find(R.id.dummyTime), find(R.id.infoBtn),
                find(R.id.nextGamesRecycler), find(R.id.nextTaskBar), find(R.id.snoozeCount), find(R.id.snoozeIcon),
                find(R.id.time), find(R.id.toolbarTitle)
            )
        }
    }
}
