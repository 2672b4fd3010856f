/*
 * Holds typed references to the rewrite task screen's views, with the FrameLayout root returned by
 * getRoot; it has no inflate or bind, so whoever constructs it supplies every view.
 */
package binding

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * Views of fragment_task_rewrite (QuaneBexFragment, which looks them up itself).
 */
class FragmentRewriteTaskBinding(
    private val rootView: FrameLayout,
    val cornerBottomRight: ImageView,
    val cornerTopLeft: ImageView,
    val iconBackground: ImageView,
    val iconBackground2: ImageView,
    val progressBar: ProgressBar,
    val reminderText: TextView,
    val rewriteEdit: EditText,
    val rewriteError: TextView,
    val rewriteText: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView
}
