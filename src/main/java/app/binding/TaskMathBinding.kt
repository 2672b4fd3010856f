/*
 * Binding for the math task screen: an equations RecyclerView, a reminder text, and corner and
 * background images under a FrameLayout root, all passed to the constructor.
 */
package app.binding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Views of fragment_task_math (MathTaskFragment, which looks them up itself).
 */
class TaskMathBinding(
    private val rootView: FrameLayout,
    val cornerBottomRight: ImageView,
    val cornerTopLeft: ImageView,
    val equations: RecyclerView,
    val iconBackground: ImageView,
    val iconBackground2: ImageView,
    val reminderText: TextView
) : ViewBinding {

    /**
     * Returns the FrameLayout given at construction.
     */
    override fun getRoot(): FrameLayout = rootView
}
