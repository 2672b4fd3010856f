/*
 * Binding for a problems section with a header (title, image, arrow) and a content part (text,
 * action and ignore buttons, and an instruction below). The root is typed only as View, and the
 * binding has no inflate or bind.
 */
package app.binding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * Views of view_start_problems_section (torlera.StartProblemSectionView, which looks them up itself).
 */
class StartProblemSectionBinding(
    private val rootView: View,
    val contentButton: Button,
    val contentSection: RelativeLayout,
    val contentText: TextView,
    val headerArrow: ImageView,
    val headerSection: RelativeLayout,
    val ignoreButton: Button,
    val instructionBelowText: TextView,
    val problemImage: ImageView,
    val problemTitle: TextView
) : ViewBinding {
    /**
     * Returns the root as a plain View.
     */
    override fun getRoot(): View = rootView
}
