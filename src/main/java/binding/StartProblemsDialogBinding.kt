/*
 * Binds the start problems dialog: bind finds each required view by id under the root and builds
 * the binding, failing on the first id that is absent.
 */
package binding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of view_start_problems_dialog (torlera.TorleRaDialog).
 */
class StartProblemsDialogBinding(
    private val rootView: LinearLayout,
    val cancelBtn: Button,
    val fixedIcon: ImageView,
    val header: TextView,
    val sectionsView: LinearLayout,
    val text: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun bind(rootView: View): StartProblemsDialogBinding {
            // Throws with the resource name of a missing id; the arguments below are evaluated in
            // order, so the root is cast to LinearLayout before any lookup and cancelBtn is
            // checked first.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            return StartProblemsDialogBinding(
                rootView as LinearLayout,
                find(R.id.cancelBtn),
                find(R.id.fixedIcon),
                find(R.id.header),
                find(R.id.sectionsView),
                find(R.id.text)
            )
        }
    }
}
