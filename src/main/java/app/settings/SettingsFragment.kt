/*
 * Hosts every settings screen as a child fragment in fragmentContainer and gives them shared
 * services. Preference clicks arrive in onPreferenceStartFragment, which picks a screen by
 * preference key. showChildFragment swaps that screen in and records a back stack entry. Each
 * attaching child gets the toolbar provider, this parent and the bottom bar through the interfaces
 * it implements. attachTo must run before the view is created and before any child attaches,
 * because onViewCreated and onAttachFragment both read the bottom bar.
 */
package app.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import alarmlist.ui.PostRunnable
import app.bottombar.BottomBarAttachable
import app.bottombar.BottomBarViews
import app.logging.core.LoggerHolder
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import com.velvatro.alarmclock.R
import app.prefs.SettingsHub
import app.identity.AppIdStorage
import app.theme.ThemeSettingsFragment
import legal.PrivacyPolicyDialog
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.direct
import org.kodein.di.instance
import zaltatec.ZaltaTecSettingsFragment
import settings.privacy.AdsConsentFragment
import settings.privacy.PrivacySettingsFragment

internal class SettingsFragment :
    Fragment(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, BottomBarAttachable, ToolbarProvider,
    DIAware {

    override val di by closestDI()

    /**
     * lateinit; reading it before attachTo throws.
     */
    private lateinit var bottomBarOwner: BottomBarViews

    override fun attachTo(c: BottomBarViews) {
        bottomBarOwner = c
    }

    /**
     * Read between onCreateView and onDestroyView; each read looks in the current view.
     */
    override val toolbar: Toolbar get() = view?.findViewById<Toolbar>(R.id.toolbar)!!

    /**
     * Keys are compared with strings resolved at call time. An unmatched key opens nothing but
     * still returns true, so the preference library does not try its own fragment navigation.
     */
    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        LoggerHolder.logger.debug("app.SettingsF", "Preference start $pref", null)
        when (pref.key) {
            getString(R.string.settings_appearance_key) -> showChildFragment(AppearanceSettingsFragment())
            getString(R.string.settings_appearance_brightness_key) -> showChildFragment(BrightnessSettingsFragment())
            getString(R.string.settings_quit_block_key) -> showChildFragment(ZaltaTecSettingsFragment())
            getString(R.string.settings_backup_restore_key) -> showChildFragment(BackupSettingsFragment())
            getString(R.string.settings_help_key) -> showChildFragment(HelpSettingsFragment())
            getString(R.string.settings_privacy_key) -> showChildFragment(PrivacySettingsFragment())
            getString(R.string.settings_about_key) -> showChildFragment(AboutFragment())
            getString(R.string.settings_advanced_key) -> showChildFragment(AdvancedSettingsFragment())
            getString(R.string.settings_tasks_key) -> showChildFragment(TasksFragment())
            getString(R.string.settings_notifications_key) -> showChildFragment(NotificationsSettingsFragment())
        }
        return true
    }

    /**
     * Each call pushes one back stack entry, so Back returns to the previous screen; repeated
     * calls stack entries.
     */
    fun showChildFragment(fragment: Fragment) {
        childFragmentManager.commit {
            addToBackStack(null)
            replace(R.id.fragmentContainer, fragment)
        }
    }

    private val appIdStorage: AppIdStorage by instance()

    // region Requests of the settings screens
    fun showThemesSettings() = showChildFragment(ThemeSettingsFragment())

    fun onEditAdsConsent() = showChildFragment(AdsConsentFragment())

    /**
     * The EULA opens in an in-app dialog, like its link on the onboarding EULA screen.
     */
    fun onShowEula() {
        // Nothing opens if the fragment is detached.
        context?.let { PrivacyPolicyDialog(it).dialog.show() }
    }

    /**
     * The privacy policy is a web page, like its link on the onboarding EULA screen.
     */
    fun onShowPrivacyPolicy() {
        context?.let {
            it.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.getString(R.string.onboarding_screen_eula_privacy_policy_link))))
        }
    }

    /**
     * Called after the local data were erased: offers to request the erasure of the data kept
     * under the erased app id.
     */
    fun onEraseAllData(erasedAppId: String) {
        // The dialog receives the erased id so it can name the data to be removed.
        context?.let { ActionConfirmDialog(it, erasedAppId).show() }
    }
    // endregion

    // region Lifecycle
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // This runs as each child attaches, before its view is created, so the child's lateinit
        // fields are set before it reads them.
        if (childFragment is ToolbarBinder) childFragment.bindToolbar(this)
        if (childFragment is SettingsParentAware) childFragment.parentSettings = this
        if (childFragment is BottomBarAttachable) {
            // bottomBarOwner must already be set here or this throws.
            childFragment.attachTo(bottomBarOwner)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolve the settings eagerly
        di.direct.instance<SettingsHub>()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)

        // The listener receives this fragment and the child manager so it can react to each push
        // and pop.
        childFragmentManager.addOnBackStackChangedListener(
            BackStackListener(this, childFragmentManager)
        )
        // After a restore, the child manager restores the current screen and back stack itself, so
        // replacing it again would reset the user's place.
        if (savedInstanceState == null) {
            childFragmentManager.commit { replace(R.id.fragmentContainer, MainSettingsFragment()) }
        }
        bottomBarOwner.run {
            getHidingAppBar().run {
                // The settings screens clear every existing menu item on the bar.
                menu.clear()
                // Posting queues the runnable to run after the current work on the main thread.
                post(PostRunnable(this, 2))
            }
            // The settings screens have no add button.
            getFloatingActionButton().hide()
        }
    }
    // endregion
}
