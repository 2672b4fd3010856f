/*
 * Builds the help screen from an XML preference resource and turns its entries into actions: an
 * email draft, a share-ideas listener, a send-logs dialog, the FAQ link and a dialog of TorleRa
 * start problems. The host must call bindToolbar before the view is created, because onViewCreated
 * sets the toolbar title through it. Dependencies come from the nearest Kodein container, and
 * SendLogAction also reads appIdStorage through this fragment.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.settings

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.identity.AppIdStorage
import app.listeners.ShareIdeasListener
import app.preferences.findPreference
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import com.velvatro.alarmclock.R
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import org.kodein.type.TypeReference
import storage.DataFile
import torlera.TorleRaDialog

class HelpSettingsFragment : PreferenceFragmentCompat(), ToolbarBinder, DIAware {
    /**
     * Unset until bindToolbar runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbarOwner: ToolbarProvider

    override fun bindToolbar(host: ToolbarProvider) {
        toolbarOwner = host
    }
    override val di: DI by closestDI()

    val appIdStorage: AppIdStorage by instance()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_help, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarOwner.toolbar.setTitle(R.string.settings_help_title)

        // Each lookup uses !!, so a key missing from settings_help throws when the view is
        // created.
        val sendEmailPreference = findPreference<Preference>(R.string.settings_help_send_email_key)!!
        sendEmailPreference.setOnPreferenceClickListener {
            // The subject goes through Uri.encode so that spaces and symbols stay valid in the
            // mailto query; the version text is appended to it first.
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.settings_help_send_email_message_address) +
                    "?subject=" + Uri.encode(getString(R.string.settings_help_send_email_message_subject) + " 4.3.3"))))
            // Returning true marks the click as handled, as every listener here does.
            true
        }

        val shareIdeaPreference = findPreference<Preference>(R.string.settings_help_share_ideas_key)!!
        shareIdeaPreference.setOnPreferenceClickListener(ShareIdeasListener(this))

        val sendLogsPreference = findPreference<Preference>(R.string.settings_help_send_logs_key)!!
        sendLogsPreference.setOnPreferenceClickListener {
            // requireContext() throws when the fragment is not attached. The action is set before
            // show(), so it is in place before the dialog can be confirmed.
            val dialog = ActionConfirmDialog(requireContext())
            dialog.action = SendLogAction(this)
            dialog.show()
            true
        }

        val faqPreference = findPreference<Preference>(R.string.settings_help_faq_key)!!
        faqPreference.setOnPreferenceClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_help_faq_link))))
            true
        }

        val torleRaPreference = findPreference<Preference>(R.string.settings_help_torlera_key)!!
        torleRaPreference.setOnPreferenceClickListener {
            // Without a context the dialog is not shown.
            context?.let {
                // The SharedPreferences instance comes from a factory binding that takes
                // DataFile.LOCAL_DATA as its argument; SendLogAction makes the same lookup.
                val sharedPreferences = di.direct.instance<DataFile, SharedPreferences>(arg = DataFile.LOCAL_DATA)
                TorleRaDialog(it, TorleRaDialog.getProblems(it, sharedPreferences, true), true).show()
            }
            true
        }
    }

    /**
     * A Kodein type reference that names AppIdStorage.
     */
    class AppIdTypeToken : TypeReference<AppIdStorage>()
}
