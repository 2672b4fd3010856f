/*
 * Onboarding step that shows the license agreement text with two embedded links and moves the
 * activity-scoped OnboardingViewModel to its next step when the agree button is tapped. The view
 * is inflated by hand and wrapped in an OnboardingEulaBinding, which exists only between
 * onCreateView and onDestroyView. The description string is cut around two placeholder strings,
 * and each placeholder is replaced by a styled label. One label opens an in-app dialog through
 * DialogLinkSpan; the other is a plain URL link.
 */
package app.onboarding

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.ui.view.TypefaceSpan
import app.ui.view.prepareForDisplay
import app.views.OnboardingEulaBinding
import com.velvatro.alarmclock.R

class EulaOnboardingFragment : Fragment() {

    private var viewModel: OnboardingViewModel? = null
    private var binding: OnboardingEulaBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = ViewModelProvider(requireActivity())[OnboardingViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, because the fragment manager adds the returned root to the
        // container itself.
        return inflater.inflate(R.layout.fragment_onboarding_eula, container, false).let { rootView ->

            // Looks up a direct child of the layout and fails with the resource name when it is missing
            fun <T : View> findRequired(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                    ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

            val agreeButton = findRequired<TextView>(R.id.agreeButton)
            val descriptionText = findRequired<TextView>(R.id.descriptionText)
            val header = findRequired<TextView>(R.id.header)
            val headerImage = findRequired<ImageView>(R.id.headerImage)

            (rootView as RelativeLayout).also {
                binding = OnboardingEulaBinding(it, agreeButton, descriptionText, header, headerImage)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let { context ->

            binding!!.descriptionText.apply {

                text = this@EulaOnboardingFragment.resources.run {
                    val descriptionText = getString(R.string.onboarding_screen_eula_description)
                    val eulaLinkTemplate = getString(R.string.onboarding_screen_eula_eula_link_placeholder)
                    val privacyPolicyLinkTemplate = getString(R.string.onboarding_screen_eula_privacy_policy_link_placeholder)

                    // Both placeholders must be present and the EULA one must come first: a
                    // missing one gives -1, and either case makes a substring call below throw.
                    val eulaLinkPosition = descriptionText.indexOf(eulaLinkTemplate)
                    val privacyPolicyLinkPosition = descriptionText.indexOf(privacyPolicyLinkTemplate)

                    val eulaLinkText = getString(R.string.onboarding_screen_eula_eula_link_label)
                    val privacyPolicyLinkText = getString(R.string.onboarding_screen_eula_privacy_policy_link_label)

                    val privacyPolicyLink = getString(R.string.onboarding_screen_eula_privacy_policy_link)

                    // Example: for "See {eula} and {pp}." the EULA placeholder is at 4 with length
                    // 6 and the policy one at 15 with length 4, giving "See ", " and " and ".".
                    val part1 = descriptionText.substring(0, eulaLinkPosition)
                    val part2 = descriptionText.substring(
                            startIndex = eulaLinkPosition + eulaLinkTemplate.length,
                            endIndex = privacyPolicyLinkPosition
                    )
                    val part3 = descriptionText.substring(privacyPolicyLinkPosition + privacyPolicyLinkTemplate.length)

                    // Spans go on each label's own SpannableString, so their offsets run from 0 to
                    // the label length and stay with the label when it is appended.
                    SpannableStringBuilder(part1).apply {

                        append(SpannableString(eulaLinkText).apply {
                            setSpan(DialogLinkSpan(this@EulaOnboardingFragment), 0, eulaLinkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            // getFont returns null when the font can't be loaded, and the !! then
                            // throws.
                            setSpan(TypefaceSpan(ResourcesCompat.getFont(context, R.font.rubik_medium)!!), 0, eulaLinkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        })

                        append(SpannableString(part2))

                        append(SpannableString(privacyPolicyLinkText).apply {
                            // URLSpan hands the resource link to the system on tap, while the EULA
                            // label stays in the app through DialogLinkSpan.
                            setSpan(URLSpan(privacyPolicyLink), 0, privacyPolicyLinkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            setSpan(TypefaceSpan(ResourcesCompat.getFont(context, R.font.rubik_medium)!!), 0, privacyPolicyLinkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        })

                        append(SpannableString(part3))
                    }
                }

                prepareForDisplay()
            }
        }

        binding!!.agreeButton.setOnClickListener {
            // Agreeing only advances the step; nothing about the agreement is stored here.
            viewModel?.advanceStep()
        }
    }

    companion object {

        const val linkTag = 0
    }
}
