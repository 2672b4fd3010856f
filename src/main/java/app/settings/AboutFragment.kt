/*
 * Shows the About settings screen and fills in its version, rate, changelog and licences entries.
 * onCreatePreferences inflates the screen, and onViewCreated sets the toolbar title, a version
 * title and a click handler on each entry. Each onResume passes a new AboutVersionUpdater for this
 * fragment to observe on the remote version code, and that updater rewrites the version entry. The
 * toolbar owner and parentSettings are lateinit, so SettingsFragment must set both when this child
 * attaches, before they are read.
 */
package app.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.livedata.observe
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import app.util.findPref
import com.velvatro.alarmclock.R
import licenses.LicensesFragment
import app.json.RemoteAppInfoProvider
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

internal class AboutFragment : PreferenceFragmentCompat(), ToolbarBinder, SettingsParentAware, DIAware {
    override val di by closestDI()

    /**
     * openLicences reads this; it must be set before the licences entry is clicked.
     */
    override lateinit var parentSettings: SettingsFragment

    /**
     * onViewCreated reads this, so bindToolbar must run first, which happens when SettingsFragment
     * sees this child attach.
     */
    private lateinit var toolbarOwner: ToolbarProvider

    override fun bindToolbar(toolbar: ToolbarProvider) {
        toolbarOwner = toolbar
    }

    private val remoteAppInfoReader: RemoteAppInfoProvider by instance()

    fun openMarketPageInBrowser() {
        // The store page URI is built from the running package name; requireContext throws if the
        // fragment is detached.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().packageName)))
    }

    fun showChangelog() {
        // A detached fragment shows nothing.
        context?.let {
            AlertDialog.Builder(it)
                .setTitle(R.string.settings_about_changelog_title)
                .setMessage(R.string.settings_about_changelog_text)
                .setPositiveButton(R.string.label_ok, null)
                .show()
        }
    }

    /**
     * The parent's back stack entry lets Back return to this screen from the licences.
     */
    fun openLicences() = parentSettings.showChildFragment(LicensesFragment())

    // region Lifecycle
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_about, rootKey)
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so the version check is repeated when the user comes back,
        // for example from the store page.
        remoteAppInfoReader.getVersionCode()
            .observe(AboutVersionUpdater(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarOwner.toolbar.setTitle(R.string.settings_about_title)

        // The `!!` requires every key used here to exist in the settings_about resource; a missing
        // key throws.
        findPref(R.string.settings_about_version_key)!!.apply {
            title = getString(R.string.settings_about_version_title, "4.3.3")
        }

        findPref(R.string.settings_about_rateapp_key)!!.apply {
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                openMarketPageInBrowser()
                // Returning true marks the click as handled.
                true
            }
        }

        findPref(R.string.settings_about_changelog_key)!!.apply {
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                showChangelog()
                true
            }
        }

        findPref(R.string.settings_about_licences_key)!!.apply {
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                openLicences()
                true
            }
        }
    }
    // endregion
}
