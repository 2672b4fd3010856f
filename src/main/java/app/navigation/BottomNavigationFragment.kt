/*
 * Shows the app's navigation menu inside a bottom sheet dialog, with the inflated NavigationView
 * as the whole layout. On view creation it takes the activity-scoped AlarmNavViewModel and hands
 * it to its own BottomNavigationViewModel. It then checks the menu item matching the selected id,
 * routes item clicks to a DispatchListener, and shows the upgrade item only while the license
 * state is not PAID.
 */
package app.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import app.alarm.ui.AlarmNavViewModel
import app.billing.BillingProvider
import app.billing.DispatchListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.navigation.NavigationView
import com.velvatro.alarmclock.R
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import briralio.LifecycleOwnerDispatcher

class BottomNavigationFragment : BottomSheetDialogFragment(), DIAware {

    lateinit var navigationViewModel: AlarmNavViewModel
    private lateinit var bottomNavigationViewModel: BottomNavigationViewModel
    override val di: DI by closestDI()
    private val billingManager: BillingProvider by instance()
    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding!! uses are only valid
     * between those two calls.
     */
    private var binding: NavigationView? = null

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_bottom_navigation, group, false)
            ?: throw NullPointerException("rootView")
        // The layout's root must itself be a NavigationView; any other root fails this cast.
        val navigationView = view as NavigationView
        binding = navigationView
        return navigationView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Scoped to the activity, so this sheet shares the selection state with other screens of
        // the same activity.
        navigationViewModel = ViewModelProvider(requireActivity()).get(AlarmNavViewModel::class.java)
        bottomNavigationViewModel = ViewModelProvider(this).get(BottomNavigationViewModel::class.java).apply {
            this.navigationViewModel = this@BottomNavigationFragment.navigationViewModel
        }

        // An id with no matching NavigationItem maps to null, and the observer then leaves the
        // checked item unchanged.
        Transformations.map(navigationViewModel.selectedMenuItemId) { NavigationItem.getItemsByIds()[it] }
            .observe(LifecycleOwnerDispatcher(this, 3)) {
                if (it != null) {
                    binding!!.setCheckedItem(it.menuItemId)
                }
            }

        binding!!.setNavigationItemSelectedListener(DispatchListener(this, 2))

        billingManager.observeState().observe(LifecycleOwnerDispatcher(this, 3), PaidStateHandler)
        // Visibility comes from the state's value at this moment; a null value counts as not PAID,
        // so the item shows.
        binding!!.menu.findItem(R.id.nav_upgrade)
            .isVisible = billingManager.observeState().value != BillingProvider.LicenseState.PAID
    }

    // Ignores the state; only keeps the license state observed.
    private object PaidStateHandler : (BillingProvider.LicenseState) -> Unit {
        override fun invoke(state: BillingProvider.LicenseState) {
        }
    }

    override fun getTheme(): Int = R.style.BottomSheetDialog
}
