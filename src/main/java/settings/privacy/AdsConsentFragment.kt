/*
 * Screen where the user picks personalized or regular ads. On view creation it sets the toolbar
 * title, hides the bottom app bar and fills the description with linked text whose link opens the
 * legacy GDPR dialog. Each button writes the choice to the consent store and then calls
 * onConsentChanged, which closes the screen through the parent's child back stack and shows a
 * styled snackbar. bindToolbar, attachTo and parentSettings must be called before the view is
 * created, and onDetach shows the app bar again.
 */
package settings.privacy

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.binding.OnboardingAdsBinding
import app.bottombar.BottomBarAttachable
import app.bottombar.BottomBarViews
import app.consent.ConsentStore
import app.settings.SettingsFragment
import app.settings.SettingsParentAware
import app.alarm.serialization.Linkifier
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import app.ui.view.styleSnackbar
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import gdpr.LegacyGdprDialog
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import org.kodein.di.provider
import org.threeten.bp.ZonedDateTime

internal class AdsConsentFragment : Fragment(), ToolbarBinder, BottomBarAttachable, SettingsParentAware, DIAware {

    override val di by closestDI()

    private val adsInfoStorage: ConsentStore by instance()

    private val nowZonedDateTime: () -> ZonedDateTime by provider()

    /**
     * lateinit: bindToolbar must run before onViewCreated reads this, or the access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toolbarOwner: ToolbarProvider

    private lateinit var bottomBarOwner: BottomBarViews

    private lateinit var parentSettingsFragment: SettingsFragment

    /**
     * Non-null only between onCreateView and onDestroyView, and the !! reads below depend on that
     * window.
     */
    private var viewBinding: OnboardingAdsBinding? = null

    override fun attachTo(bottomBarViews: BottomBarViews) {
        bottomBarOwner = bottomBarViews
    }

    override var parentSettings: SettingsFragment
        get() = parentSettingsFragment
        set(settings) {
            parentSettingsFragment = settings
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = OnboardingAdsBinding.inflate(inflater, container)
        return viewBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun onDetach() {
        // Undoes the hiding done in onViewCreated, and post defers the change to the app bar's
        // message queue instead of applying it during detach.
        bottomBarOwner.getHidingAppBar().post { bottomBarOwner.getHidingAppBar().isVisible = true }
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarOwner.toolbar.setTitle(getString(R.string.settings_privacy_category_personalized_ads_title))

        bottomBarOwner.getHidingAppBar().post { bottomBarOwner.getHidingAppBar().isVisible = false }

        // Description
        context?.let { ctx -> viewBinding!!.descriptionText.apply {
            text = Linkifier.linkify(ctx) {
                // The fragment's context is read at click time, so a tap after the fragment is
                // detached opens nothing.
                this@AdsConsentFragment.context?.let { dialogContext -> LegacyGdprDialog(dialogContext).dialog.show() }
            }
            // Without LinkMovementMethod the TextView would not pass taps on to the clickable
            // spans in the text.
            movementMethod = LinkMovementMethod.getInstance()
        } }

        viewBinding!!.personalizedAdsButton.setOnClickListener {
            // The consent time is the current time.
            adsInfoStorage.grantConsent(nowZonedDateTime().toInstant())
            onConsentChanged()
        }

        viewBinding!!.regularAdsButton.setOnClickListener {
            // Both buttons end the same way and close this screen.
            adsInfoStorage.resetConsent()
            onConsentChanged()
        }


    }

    /**
        Toolbar methods
    **/
    override fun bindToolbar(toolbarProvider: ToolbarProvider) { toolbarOwner = toolbarProvider }

    fun dispose() { }

    fun onConsentChanged() {
        // Pops the top entry of the parent's child back stack, which closes this screen when it is
        // that entry.
        parentSettingsFragment.childFragmentManager.popBackStack()
        activity?.let { hostActivity ->
            val parentLayout: View = hostActivity.findViewById(android.R.id.content)
            val snackbar = Snackbar
                .make(parentLayout, parentLayout.resources.getText(R.string.settings_privacy_consent_changed_text), Snackbar.LENGTH_LONG)
            styleSnackbar(snackbar)
            snackbar.show()
        }
    }

}
