/*
 * Binding for the match task screen: an answer table, question and reminder texts, a progress bar,
 * and corner and background images inside a FrameLayout root. It declares no inflate or bind, so
 * callers supply every view.
 */
package app.binding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * Views of fragment_task_match (MatchTaskFragment, which looks them up itself).
 */
class MatchTaskBinding(
    private val rootView: FrameLayout,
    val answerLayout: TableLayout,
    val cornerBottomRight: ImageView,
    val cornerTopLeft: ImageView,
    val iconBackground: ImageView,
    val iconBackground2: ImageView,
    val progressBar: ProgressBar,
    val question: TextView,
    val reminderText: TextView
) : ViewBinding {

    /**
     * Returns the FrameLayout supplied to the constructor.
     */
    override fun getRoot(): FrameLayout = rootView
}
