/*
 * Binds the four required views of the onboarding licence screen to typed fields: inflate builds
 * the layout and passes its root to bind, which looks each view up by id in a fixed order and
 * either builds the binding or fails naming the missing one.
 */
package app.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of fragment_onboarding_eula (app.onboarding.EulaOnboardingFragment). The root must be a RelativeLayout.
 */
class OnboardingEulaBinding(
    private val rootView: RelativeLayout,
    val agreeButton: TextView,
    val descriptionText: TextView,
    val header: TextView,
    val headerImage: ImageView
) : ViewBinding {

    override fun getRoot(): RelativeLayout = rootView

    companion object {
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup? = null,
            attachToParent: Boolean = false
        ): OnboardingEulaBinding {
            // Inflated without attaching so that the optional addView below is the only place the
            // view joins parent.
            val view = inflater.inflate(R.layout.fragment_onboarding_eula, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): OnboardingEulaBinding {
            // missingId names the first view that is not found
            var missingId = R.id.agreeButton
            // Each lookup runs only when the previous one succeeded, so missingId still holds the
            // id that failed; if descriptionText is absent, for example, the error names
            // R.id.descriptionText.
            val agreeButton = ViewBindings.findChildViewById<TextView>(view, missingId)
            if (agreeButton != null) {
                missingId = R.id.descriptionText
                val descriptionText = ViewBindings.findChildViewById<TextView>(view, missingId)
                if (descriptionText != null) {
                    missingId = R.id.header
                    val header = ViewBindings.findChildViewById<TextView>(view, missingId)
                    if (header != null) {
                        missingId = R.id.headerImage
                        val headerImage = ViewBindings.findChildViewById<ImageView>(view, missingId)
                        if (headerImage != null) {
                            // The root is cast only after all four views were found; a root that
                            // is not a RelativeLayout throws ClassCastException here.
                            return OnboardingEulaBinding(view as RelativeLayout, agreeButton, descriptionText, header, headerImage)
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
