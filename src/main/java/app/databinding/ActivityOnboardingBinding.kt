/*
 * Creates the onboarding screen's binding either by inflating the layout or from an existing view.
 * Both paths end in bind, which requires a blankMask child and casts the root.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of activity_onboarding (OnboardingActivity). The RelativeLayout root is also fragmentContainer.
 */
class ActivityOnboardingBinding(
    private val rootView: RelativeLayout,
    val blankMask: View,
    val fragmentContainer: RelativeLayout
) : ViewBinding {

    override fun getRoot(): RelativeLayout = rootView

    companion object {
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup? = null,
            attachToParent: Boolean = false
        ): ActivityOnboardingBinding {
            // Always inflated unattached, so the parent only supplies layout parameters; attaching
            // happens on the next line.
            val view = inflater.inflate(R.layout.activity_onboarding, parent, false)
            // When attachToParent is true but parent is null, the view stays detached.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ActivityOnboardingBinding {
            // A missing blankMask fails with a NullPointerException naming its resource.
            val blankMask = ViewBindings.findChildViewById<View>(view, R.id.blankMask)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.blankMask)
                )
            // The root must be a RelativeLayout, or this cast throws ClassCastException.
            val layout = view as RelativeLayout
            return ActivityOnboardingBinding(layout, blankMask, layout)
        }
    }
}
