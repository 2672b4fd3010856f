/*
 * Privacy settings screen built from the settings_privacy preference XML. onViewCreated connects
 * the EULA, privacy policy and consent-editing entries to navigation callbacks on the parent
 * settings fragment, and connects the erase-data entry to a confirmation dialog. On every resume
 * the consent status entry is refreshed from the billing state, once from its current value and
 * again on later changes. A paid license shows a premium summary, and otherwise the summary shows
 * whether ad consent was given and when. The toolbar and parent settings must be set before the
 * view is created.
 */
package settings.privacy

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.billing.BillingProvider
import app.consent.ConsentStore
import app.identity.AppIdStorage
import app.settings.SettingsFragment
import app.settings.SettingsParentAware
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import java.text.DateFormat
import java.util.Date
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import app.preferences.findPreferenceByRes

internal class PrivacySettingsFragment : PreferenceFragmentCompat(), ToolbarBinder, SettingsParentAware, DIAware {

    override val di by closestDI()
    private val adsInfoStorage: ConsentStore by instance()
    private val appIdStorage: AppIdStorage by instance()
    private val billingManager: BillingProvider by instance()

    private lateinit var toolbarOwner: ToolbarProvider
    private lateinit var settingsOwner: SettingsFragment
    private var isPaid: Boolean = false

    override var parentSettings: SettingsFragment
        get() = settingsOwner
        set(settings) {
            settingsOwner = settings
        }

    override fun onCreatePreferences(savedInstanceState: Bundle?, s: String?) {
        // Every key looked up below with !! must exist in this XML, otherwise the lookup throws
        // NullPointerException.
        setPreferencesFromResource(R.xml.settings_privacy, s)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarOwner.toolbar.setTitle(R.string.settings_privacy_title)

        // EULA
        findPreferenceByRes(R.string.settings_privacy_eula_key)!!.apply {
            // Returning true marks the click as handled.
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                settingsOwner.onShowEula()
                true
            }
        }

        // Privacy policy
        findPreferenceByRes(R.string.settings_privacy_policy_key)!!.apply {
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                settingsOwner.onShowPrivacyPolicy()
                true
            }
        }

        // Modify consent
        findPreferenceByRes(R.string.settings_privacy_consent_modify_key)!!.apply {
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                settingsOwner.onEditAdsConsent()
                true
            }
        }

        // Erase data
        findPreferenceByRes(R.string.settings_privacy_erase_data_key)!!.apply {
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                // The dialog is not cancelable, so it closes only through yes or no, and no dialog
                // appears when there is no context.
                context?.let { ctx ->
                    AlertDialog.Builder(ctx)
                        .setTitle(getString(R.string.settings_privacy_erase_data_are_you_sure_title))
                        .setMessage(getString(R.string.settings_privacy_erase_data_are_you_sure_message))
                        .setPositiveButton(getString(android.R.string.yes)
                        ) { _, _ ->
                            // The erasure request names the id the erased data were kept under.
                            val erasedAppId = appIdStorage.getAppId()
                            // Data erasure and consent reset happen only on the positive button,
                            // and the parent then receives the id that was read before erasure.
                            appIdStorage.eraseData()
                            adsInfoStorage.resetConsent()
                            settingsOwner.onEraseAllData(erasedAppId)
                        }
                        .setNegativeButton(getString(android.R.string.no)) { _, _ ->
                            Snackbar
                                .make(requireActivity().findViewById(android.R.id.content), getString(R.string.settings_privacy_erase_data_canceled_text), Snackbar.LENGTH_LONG)
                                .show()
                        }
                        .setCancelable(false)
                        .show()
                }
                // The click is reported as handled at once, before the user answers the dialog.
                true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The current value is applied first so the summary is correct on resume before any change
        // is observed, and a null value falls into the non-paid branch.
        updateConsentStatus(billingManager.observeState().value)
        // The lambda supplies this fragment's lifecycle as the owner, which ties delivery of
        // updates to that lifecycle.
        billingManager.observeState()
            .observe({ lifecycle }) { state -> updateConsentStatus(state) }
    }

    fun updateConsentStatus(state: BillingProvider.LicenseState?) {
        when (state) {
            BillingProvider.LicenseState.PAID -> {
                isPaid = true
                findPreferenceByRes(R.string.settings_privacy_consent_status_key)!!.apply {
                    summary = getString(R.string.settings_privacy_consent_status_premium)
                }
            }
            else -> {
                // Runs for every state other than PAID, including null before billing reports, so
                // a non-paid user sees either consent given with its time or not given.
                isPaid = false
                findPreferenceByRes(R.string.settings_privacy_consent_status_key)!!.apply {
                    if (adsInfoStorage.isConsentGiven()) {
                        // The consent time is formatted as a short date and a short time in the
                        // default locale.
                        summary = (
                            getString(
                                R.string.settings_privacy_consent_status_given,
                                DateFormat.getDateTimeInstance(
                                    DateFormat.SHORT,
                                    DateFormat.SHORT
                                ).format(
                                    try {
                                        // toEpochMilli throws ArithmeticException when the instant
                                        // is outside the millisecond range of a Long, and that
                                        // exception is rethrown as IllegalArgumentException.
                                        Date(adsInfoStorage.getConsentTime().toEpochMilli())
                                    } catch (e: ArithmeticException) {
                                        throw IllegalArgumentException(e)
                                    }
                                )
                            )
                        )
                    } else {
                        summary = getString(R.string.settings_privacy_consent_status_not_given)
                    }
                }
            }
        }
    }

    // Toolbar methods
    override fun bindToolbar(toolbarProvider: ToolbarProvider) {
        toolbarOwner = toolbarProvider
    }

    fun dispose() {}

}
