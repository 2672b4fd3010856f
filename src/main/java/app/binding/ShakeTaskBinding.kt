/*
 * Binding for the shake task screen: a wave animation view and its background, percent, harder and
 * reminder texts, and corner and background images inside a FrameLayout root, all supplied to the
 * constructor.
 */
package app.binding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.belmenix.icantwakeup.ui.tasks.view.WaveAnimationView

/**
 * Views of fragment_task_shake (ShakeTaskFragment, which looks them up itself).
 */
class ShakeTaskBinding(
    private val rootView: FrameLayout,
    val cornerTopLeft: ImageView,
    val harderText: TextView,
    val iconBackground: ImageView,
    val iconBackground2: ImageView,
    val percent: TextView,
    val reminderText: TextView,
    val wave: WaveAnimationView,
    val waveBackground: View
) : ViewBinding {

    /**
     * Returns the root FrameLayout as passed in.
     */
    override fun getRoot(): FrameLayout = rootView
}
