/*
 * Onboarding screen that offers to continue with ads or upgrade to premium, wired to the
 * activity-scoped OnboardingViewModel. The fragment observes two one-shot events from the view
 * model: a completed purchase opens a confirmation dialog, and a billing message shows a styled
 * snackbar. The button listeners hand control back to the view model or start the billing check.
 * The binding exists only between onCreateView and onDestroyView.
 */
package app.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.livedata.observe
import app.ui.view.ConfirmationDialog
import app.ui.view.ViewProvider
import app.ui.view.styleSnackbar
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.velvatro.alarmclock.databinding.FragmentOnboardingAdsBinding

class OnboardingAdsFragment : Fragment() {

    lateinit var activityViewModel: OnboardingViewModel
    private var viewBinding: FragmentOnboardingAdsBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to the activity, so the handlers created below post into the same instance this
        // fragment observes.
        activityViewModel = ViewModelProvider(requireActivity()).get(OnboardingViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentOnboardingAdsBinding.inflate(inflater, container, false)
            .also { viewBinding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released with the view so the destroyed hierarchy is not held; the !! uses below depend
        // on running only while the view exists.
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activityViewModel.purchaseCompleted.observe(viewLifecycleOwner) {
            ConfirmationDialog(requireContext())
                .apply {
                    setTitleRes(R.string.onboarding_scree_ads_already_premium)
                    setPositiveText(R.string.label_ok)
                    setCancelable(true)
                    // Confirming the dialog moves onboarding past this screen.
                    onPositiveClick = {
                        activityViewModel.advanceStep()
                    }
                }
                .show()
        }

        // Nothing is shown unless the activity implements ViewProvider with a non-null view and
        // the event carries a resource id.
        activityViewModel.snackbarMessage.observe(viewLifecycleOwner) { data ->
            (activity as? ViewProvider)?.view?.let { container ->
                data?.let {
                    val snackbar = Snackbar.make(
                        container,
                        container.resources.getText(it),
                        Snackbar.LENGTH_SHORT
                    )
                    styleSnackbar(snackbar)
                    snackbar.show()
                }
            }
        }

        viewBinding!!.continueButton.setOnClickListener {
            // Keeping ads queues the ads-type step as the next screen.
            activityViewModel.continueWithAds()
        }

        viewBinding!!.upgradeButton.setOnClickListener { _ ->
            // PAID already: the premium dialog; otherwise the purchase starts and its result
            // comes back as a snackbar or the premium dialog (PurchaseCheckHandler).
            activityViewModel.billingManager.observeState() observe PurchaseCheckHandler(activityViewModel)
        }

    }
}
