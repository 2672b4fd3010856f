@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.settings

import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.adapters.LiveDataObserverAdapter
import app.callbacks.CallbackDispatcher
import app.callbacks2.DispatchingCallback
import app.events.ActionDispatcher
import app.identity.AppIdStorage
import app.listeners.ShareIdeasListener
import app.preferences.findPreference
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import com.velvatro.alarmclock.R
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import org.kodein.type.TypeReference

/**
 * Help screen. Each preference row gets its own click listener built around this fragment.
 */
class HelpSettingsFragment : PreferenceFragmentCompat(), ToolbarBinder, DIAware {
    override lateinit var toolbarOwner: ToolbarProvider
    override val di: DI by closestDI()

    /**
     * Resolved lazily from the DI, so it is only readable once the fragment is attached.
     * SendLogAction reads it through this property.
     */
    val appIdStorage: AppIdStorage by instance()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_help, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // toolbarOwner is lateinit and must be assigned before the view is created, or this
        // throws.
        toolbarOwner.toolbar.setTitle(R.string.settings_help_title)

        // The !! turns a key missing from settings_help into a crash at view creation instead of a
        // row that does nothing.
        val sendEmailPreference = findPreference<Preference>(R.string.settings_help_send_email_key)!!
        sendEmailPreference.setOnPreferenceClickListener(ActionDispatcher(this))

        val shareIdeaPreference = findPreference<Preference>(R.string.settings_help_share_ideas_key)!!
        shareIdeaPreference.setOnPreferenceClickListener(ShareIdeasListener(this))

        val sendLogsPreference = findPreference<Preference>(R.string.settings_help_send_logs_key)!!
        sendLogsPreference.setOnPreferenceClickListener(DispatchingCallback(this))

        val faqPreference = findPreference<Preference>(R.string.settings_help_faq_key)!!
        faqPreference.setOnPreferenceClickListener(LiveDataObserverAdapter(this))

        val torleRaPreference = findPreference<Preference>(R.string.settings_help_torlera_key)!!
        torleRaPreference.setOnPreferenceClickListener(CallbackDispatcher(this))
    }

    /**
     * Type token for resolving AppIdStorage through Kodein.
     */
    class AppIdTypeToken : TypeReference<AppIdStorage>()
}
