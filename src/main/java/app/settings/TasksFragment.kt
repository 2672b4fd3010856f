/*
 * Shows the task settings and stores their values through settings.sortStore instead of the
 * default shared preferences. The data store is set before the screen is inflated. onViewCreated
 * sets the toolbar title, so bindToolbar must already have run.
 */
package app.settings

import android.os.Bundle
import android.view.View
import androidx.preference.PreferenceFragmentCompat
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import com.velvatro.alarmclock.R
import app.prefs.SettingsHub
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

internal class TasksFragment : PreferenceFragmentCompat(), ToolbarBinder, DIAware {
    override val di by closestDI()

    private lateinit var toolbarOwner: ToolbarProvider

    override fun bindToolbar(toolbar: ToolbarProvider) {
        toolbarOwner = toolbar
    }

    private val settings: SettingsHub by instance()

    // region Lifecycle
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This must come before inflation because each preference reads its initial value from the
        // data store as it is added.
        preferenceManager.preferenceDataStore = settings.sortStore
        setPreferencesFromResource(R.xml.settings_tasks, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbarOwner.toolbar.setTitle(R.string.settings_tasks_title)
    }
    // endregion
}
