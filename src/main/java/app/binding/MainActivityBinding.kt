/*
 * Binding for the memory task screen: a table, a reminder text, two corner images and two
 * background images under a FrameLayout root, all passed in through the constructor.
 */
package app.binding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * Views of fragment_task_memory (MemoryTaskFragment, which looks them up itself).
 */
class MainActivityBinding(
    private val rootView: FrameLayout,
    val cornerBottomRight: ImageView,
    val cornerTopLeft: ImageView,
    val iconBackground: ImageView,
    val iconBackground2: ImageView,
    val reminderText: TextView,
    val table: TableLayout
) : ViewBinding {

    /**
     * Returns the root FrameLayout exactly as passed in.
     */
    override fun getRoot(): FrameLayout = rootView
}
