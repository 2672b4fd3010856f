package ui.main

import androidx.fragment.app.FragmentManager
import com.belmenix.icantwakeup.ui.MainActivity
import com.velvatro.alarmclock.R

/**
 * Once the back stack is empty again, a list-level screen shows, so the bottom bar gets back the
 * menu icon that MainActivity.replaceFragment cleared.
 */
class BackStackListener(
    private val fragmentManager: FragmentManager,
    private val activity: MainActivity
) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        if (fragmentManager.backStackEntryCount == 0) {
            activity.viewBinding.bottomBar.setNavigationIcon(R.drawable.ic_menu)
        }
    }
}
