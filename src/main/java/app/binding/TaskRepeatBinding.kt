/*
 * Binding for the repeat task screen: a repeat button, a table, a progress bar, a reminder text,
 * and corner and background images inside a FrameLayout root. It declares no inflate or bind.
 */
package app.binding

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * Views of fragment_task_repeat (RepeatTaskFragment, which looks them up itself).
 */
class TaskRepeatBinding(
    private val rootView: FrameLayout,
    val cornerBottomRight: ImageView,
    val cornerTopLeft: ImageView,
    val iconBackground: ImageView,
    val iconBackground2: ImageView,
    val progressBar: ProgressBar,
    val reminderText: TextView,
    val repeatBtn: Button,
    val tableLayout: TableLayout
) : ViewBinding {

    /**
     * Returns the FrameLayout supplied to the constructor.
     */
    override fun getRoot(): FrameLayout = rootView
}
