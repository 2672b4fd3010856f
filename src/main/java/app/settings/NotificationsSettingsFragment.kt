/*
 * Notification settings screen whose preferences are stored through SettingsHub's sortStore
 * instead of the default SharedPreferences. Once the view exists, it prepares the alarm-showing
 * list and its summary, attaches SystemIconInfoListener to the system-icon switch, and sets the
 * title on the toolbar bound earlier by bindToolbar.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.settings

import android.os.Bundle
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.preferences.findPreference
import app.prefs.SettingsHub
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import app.util.setupListPreference
import app.util.updateListSummary
import com.velvatro.alarmclock.R
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import org.kodein.type.TypeReference

class NotificationsSettingsFragment : PreferenceFragmentCompat(), ToolbarBinder, DIAware {
    lateinit var toolbarOwner: ToolbarProvider

    override fun bindToolbar(host: ToolbarProvider) {
        toolbarOwner = host
    }
    override val di: DI by closestDI()

    /**
     * Kodein resolves this lazily on first access, which happens in onCreatePreferences.
     */
    val settings: SettingsHub by instance()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Preferences of this screen are read and written through the settings store
        preferenceManager.preferenceDataStore = settings.sortStore
        // The data store must be set before inflating, so that the new preferences load their
        // values from it.
        setPreferencesFromResource(R.xml.settings_notifications, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val showingAlarmPreference = findPreference<ListPreference>(R.string.settings_notifications_alarm_showing_key)!!
        showingAlarmPreference.setupListPreference()
        // The summary is filled in once during setup, with null as the second argument, before the
        // user changes anything.
        updateListSummary(showingAlarmPreference, null)

        val systemIconPreference = findPreference<SwitchPreferenceCompat>(R.string.settings_notifications_system_icon_key)!!
        systemIconPreference.onPreferenceChangeListener = SystemIconInfoListener(systemIconPreference)

        toolbarOwner.toolbar.setTitle(R.string.settings_notifications_title)
    }

    class NotificationSettingsTypeToken : TypeReference<SettingsHub>()
}
