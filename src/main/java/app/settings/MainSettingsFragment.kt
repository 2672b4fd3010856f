/*
 * Root settings screen. It inflates settings_main, sets the title on the toolbar bound through
 * bindToolbar, and makes sure the activity's AlarmNavViewModel exists once the fragment is
 * attached.
 */
package app.settings

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceFragmentCompat
import app.alarm.ui.AlarmNavViewModel
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import com.velvatro.alarmclock.R
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI

class MainSettingsFragment : PreferenceFragmentCompat(), ToolbarBinder, DIAware {
    lateinit var toolbarOwner: ToolbarProvider

    override fun bindToolbar(host: ToolbarProvider) {
        toolbarOwner = host
    }
    override val di: DI by closestDI()

    /**
     * Preference callbacks, such as opening a sub-screen, are offered to the parent fragment
     * first.
     */
    override fun getCallbackFragment(): Fragment? = parentFragment

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_main, rootKey)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Makes sure the activity-scoped view model exists
        ViewModelProvider(requireActivity()).get(AlarmNavViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // toolbarOwner must already be bound by this point, or this line throws.
        toolbarOwner.toolbar.setTitle(R.string.nav_settings)
    }
}
