/*
 * Onboarding step that asks the user to pick personalized or regular ads, records the choice in a
 * ConsentStore, then tells the activity-scoped OnboardingViewModel to advance. The description
 * text gets a clickable link that opens the LegacyGdprDialog. Dependencies come from the nearest
 * Kodein DI container. The view binding exists only between onCreateView and onDestroyView, so the
 * click handlers are set up in onViewCreated.
 */
package app.onboarding

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.alarm.serialization.Linkifier
import app.binding.OnboardingAdsBinding
import app.consent.ConsentStore
import gdpr.LegacyGdprDialog
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import org.kodein.di.provider
import org.threeten.bp.ZonedDateTime

class DisclaimerFragment : Fragment(), DIAware {

    private var viewModel: OnboardingViewModel? = null
    private var binding: OnboardingAdsBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to the activity, so every fragment of that activity gets the same view model
        // instance.
        viewModel = ViewModelProvider(requireActivity())[OnboardingViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return OnboardingAdsBinding.inflate(inflater, container).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a context the description keeps its layout text and gets no link.
        context?.let { context ->

            binding!!.descriptionText.apply {

                text = Linkifier.linkify(context) {

                    // The fragment's context is read at tap time, so a tap after the fragment
                    // detaches shows nothing.
                    this@DisclaimerFragment.context?.let { LegacyGdprDialog(it).dialog.show() }
                }

                // Without LinkMovementMethod the TextView would not pass taps on to the link
                // spans.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }

        binding!!.personalizedAdsButton.setOnClickListener {

            // Personalized ads record the consent time; the regular-ads button clears the consent.
            adsInfoStorage.grantConsent(nowZonedDateTime().toInstant())
            viewModel?.advanceStep()
        }

        binding!!.regularAdsButton.setOnClickListener {

            adsInfoStorage.resetConsent()
            viewModel?.advanceStep()
        }
    }

    override val di: DI by closestDI()

    private val adsInfoStorage: ConsentStore by instance()
    /**
     * A provider rather than a value, so each click reads the current time instead of one captured
     * at injection.
     */
    private val nowZonedDateTime: () -> ZonedDateTime by provider()
}
