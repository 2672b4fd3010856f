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
import com.belmenix.icantwakeup.model.ads.AdsInfoStorage
import gdpr.LegacyGdprDialog
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import org.kodein.di.provider
import sh.t_2

class DisclaimerFragment : Fragment(), DIAware {

    private var viewModel: OnboardingViewModel? = null
    private var binding: OnboardingAdsBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to the host activity, so every onboarding fragment shares one view model and its
        // navigation events.
        viewModel = ViewModelProvider(requireActivity())[OnboardingViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return OnboardingAdsBinding.inflate(inflater, container).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view is not retained; binding!! is valid only between
        // onCreateView and onDestroyView.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let { context ->

            binding!!.descriptionText.apply {

                text = Linkifier.linkify(context) {

                    // Reads the fragment's context at click time, so no dialog opens once the
                    // fragment is detached.
                    this@DisclaimerFragment.context?.let { LegacyGdprDialog(it).dialog.show() }
                }

                // Without LinkMovementMethod the link spans are drawn but never receive touches.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }

        binding!!.personalizedAdsButton.setOnClickListener {

            // true marks personalized ads; the regular-ads button sends false.
            viewModel?.onNavigationEvent(AdsPreferenceSelected(true).asEvent)
        }

        binding!!.regularAdsButton.setOnClickListener {

            viewModel?.onNavigationEvent(AdsPreferenceSelected(false).asEvent)
        }
    }

    override val di: DI by closestDI()

    private val adsInfoStorage: AdsInfoStorage by instance()
    private val nowZonedDateTime: () -> t_2 by provider()
}
