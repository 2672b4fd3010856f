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
    val closeScreenButton: View get() = rootView.findViewById(R.id.closeScreenButton)
    val timeLabel: TextView get() = rootView.findViewById(R.id.timeLabel)

    companion object {
        fun bind(view: View): BaseTaskContainerBinding {
            // missingId names the first view that is not found
            var missingId = R.id.alarmName
            val alarmName = ViewBindings.findChildViewById<TextView>(view, missingId)
            missingId = R.id.dummyTime
            val dummyTime = ViewBindings.findChildViewById<TextView>(view, missingId)
            missingId = R.id.infoBtn
            val infoBtn = ViewBindings.findChildViewById<ImageView>(view, missingId)
            missingId = R.id.nextGamesRecycler
            val nextGamesRecycler = ViewBindings.findChildViewById<RecyclerView>(view, missingId)
            missingId = R.id.nextTaskBar
            val nextTaskBar = ViewBindings.findChildViewById<LinearLayout>(view, missingId)
            missingId = R.id.snoozeCount
            val snoozeCount = ViewBindings.findChildViewById<TextView>(view, missingId)
            missingId = R.id.snoozeIcon
            val snoozeIcon = ViewBindings.findChildViewById<ImageView>(view, missingId)
            missingId = R.id.time
            val time = ViewBindings.findChildViewById<TextView>(view, missingId)
            missingId = R.id.toolbarTitle
            val toolbarTitle = ViewBindings.findChildViewById<TextView>(view, missingId)
            if (alarmName != null && dummyTime != null && infoBtn != null && nextGamesRecycler != null &&
                nextTaskBar != null && snoozeCount != null && snoozeIcon != null && time != null && toolbarTitle != null
            ) {
                return BaseTaskContainerBinding(
                    view as LinearLayout, alarmName, dummyTime, infoBtn, nextGamesRecycler, nextTaskBar,
                    snoozeCount, snoozeIcon, time, toolbarTitle
                )
            }
            val firstMissing = listOf(
                R.id.alarmName to alarmName, R.id.dummyTime to dummyTime, R.id.infoBtn to infoBtn,
                R.id.nextGamesRecycler to nextGamesRecycler, R.id.nextTaskBar to nextTaskBar,
                R.id.snoozeCount to snoozeCount, R.id.snoozeIcon to snoozeIcon, R.id.time to time,
                R.id.toolbarTitle to toolbarTitle
            ).first { it.second == null }.first
            val resourceName = view.resources.getResourceName(firstMissing)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
