/*
 * Typed views of the awake-test terminate screen, rooted at a RelativeLayout. inflate builds the
 * layout unattached, adds it to the parent when asked, and then calls bind. bind resolves all
 * fifteen children by id through a local find that throws on the first one absent. The fields
 * cover up and down arrow images with their containers, two circles, a circle button, a ripple
 * view and text labels.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.belmenix.icantwakeup.util.view.RippleView
import com.velvatro.alarmclock.R

/**
 * Views of fragment_awake_test_terminate (briralio.AwakeTestTerminateFragment).
 */
class FragmentAwakeTestTerminateBinding(
    private val rootView: RelativeLayout,
    val arrowDownFirst: ImageView,
    val arrowDownSecond: ImageView,
    val arrowDownThird: ImageView,
    val arrowUpFirst: ImageView,
    val arrowUpSecond: ImageView,
    val arrowUpThird: ImageView,
    val arrowsDownContainer: LinearLayout,
    val arrowsUpContainer: LinearLayout,
    val awakeTestDescriptionLabel: TextView,
    val bottomCircle: View,
    val circleButton: AppCompatTextView,
    val rippleView: RippleView,
    val textDown: TextView,
    val textUp: TextView,
    val topCircle: View
) : ViewBinding {

    override fun getRoot(): RelativeLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentAwakeTestTerminateBinding {
            // Inflating unattached makes the call return the layout root rather than the parent,
            // which bind needs.
            val view = inflater.inflate(R.layout.fragment_awake_test_terminate, parent, false)
            // A null parent with attachToParent true adds nothing; the view is still bound.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * The constructor arguments are evaluated in order. The root cast comes first, so a root
         * that is not a RelativeLayout throws ClassCastException before any lookup. After that,
         * the first absent id in the listed order is the one the message names.
         */
        fun bind(view: View): FragmentAwakeTestTerminateBinding {
            // Names the first view that is not found
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return FragmentAwakeTestTerminateBinding(
                view as RelativeLayout,
                find(R.id.arrowDownFirst),
                find(R.id.arrowDownSecond),
                find(R.id.arrowDownThird),
                find(R.id.arrowUpFirst),
                find(R.id.arrowUpSecond),
                find(R.id.arrowUpThird),
                find(R.id.arrowsDownContainer),
                find(R.id.arrowsUpContainer),
                find(R.id.awakeTestDescriptionLabel),
                find(R.id.bottomCircle),
                find(R.id.circleButton),
                find(R.id.rippleView),
                find(R.id.textDown),
                find(R.id.textUp),
                find(R.id.topCircle)
            )
        }
    }
}
