/*
 * Shows the quit-block preference screen, storing its values in settings.sortStore and reflecting
 * whether full prevention is allowed. onAttach obtains ZaltaTecViewModel and onCreatePreferences
 * inflates the XML and wires the listeners. onViewCreated sets the toolbar title, may lock the
 * safety-lock range entry and observes the view model. onResume and the device-admin activity
 * result both call refreshPrerequisites, whose new values flow through those observers into the
 * switches and the prerequisites entry.
 */
package zaltatec

import app.alarm.scheduling.SoonestAlarmSource
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import app.prefs.SettingsHub
import com.velvatro.alarmclock.R
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import org.kodein.di.provider
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import app.preferences.findPreference
import app.settings.SettingsFragment
import app.settings.SettingsParentAware
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider

/**
 * AddDeviceAdminLauncher passes this request code and onActivityResult checks it; any other code
 * leaves the view model untouched.
 */
const val ADD_DEVICE_ADMIN_ACTIVITY_FOR_RESULT_REQUEST_CODE = 39918

internal class ZaltaTecSettingsFragment : PreferenceFragmentCompat(), ToolbarBinder, SettingsParentAware,
    DIAware {

    /**
     * Set by bindToolbar; onViewCreated throws if that call has not happened first, because the
     * property is lateinit.
     */
    lateinit var toolbarOwner: ToolbarProvider

    override fun bindToolbar(host: ToolbarProvider) {
        toolbarOwner = host
    }
    override lateinit var parentSettings: SettingsFragment
    private lateinit var viewModel: ZaltaTecViewModel

    override val di: DI by closestDI()
    private val settings: SettingsHub by instance()
    private val soonestAlarmProvider: SoonestAlarmSource by instance()
    private val nowZonedDateTime: () -> ZonedDateTime by provider()
    private lateinit var basicPreventionSwitchPreference: TwoStatePreference
    private lateinit var fullPreventionSwitchPreference: TwoStatePreference
    private lateinit var fullPreventionInformationPreference: Preference
    private lateinit var fullPreventionPrerequisitesPreference: Preference

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before inflating the XML so the inflated preferences read and write their values
        // through the settings store instead of default shared preferences.
        preferenceManager.preferenceDataStore = settings.sortStore
        setPreferencesFromResource(R.xml.settings_quit_block, rootKey)

        // Each lookup uses !!, so a key missing from the XML fails here with a
        // NullPointerException.
        basicPreventionSwitchPreference =
            findPreference(R.string.settings_quit_block_basic_prevention_key)!!

        fullPreventionInformationPreference =
            findPreference(R.string.settings_quit_block_full_prevention_information_key)!!

        fullPreventionPrerequisitesPreference =
            findPreference(R.string.settings_quit_block_full_prevention_prerequisites_key)!!

        fullPreventionSwitchPreference =
            findPreference(R.string.settings_quit_block_full_prevention_enabled_key)!!

        fullPreventionInformationPreference.setOnPreferenceClickListener(
            ShowFullPreventionInfoInDialogListener(this)
        )

        basicPreventionSwitchPreference.setOnPreferenceChangeListener(BasicPreventionListener(this))
        fullPreventionPrerequisitesPreference.setOnPreferenceClickListener(
            PrerequisitesClickListener(this)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == ADD_DEVICE_ADMIN_ACTIVITY_FOR_RESULT_REQUEST_CODE) {
            viewModel.refreshPrerequisites()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val devicePolicyManager =
            context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager

        // Scoped to this fragment, so the observers from onViewCreated and the refreshes from
        // onResume and onActivityResult share one instance.
        viewModel = ViewModelProvider(this).get()
    }

    override fun onResume() {
        super.onResume()

        // Rereads device admin and overlay state on every resume, so changes made while the screen
        // was hidden reach the observers.
        viewModel.refreshPrerequisites()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbarOwner.toolbar.apply {
            setTitle(R.string.settings_quit_block_title)
        }
        // Compared below against a whole-minute until(...) count, so it is treated as minutes.
        val alarmDisableTime = settings.ringtoneSetting.safetyLockRangePref.read()

        // True whenever the stored range differs from the minimum resource value; only then can
        // the entry be locked.
        val safetyLockDisabled = alarmDisableTime !=
                resources.getInteger(R.integer.settings_quit_block_safety_lock_range_min)
        // The soonest alarm is only looked up when the safety lock range is not at its minimum
        val alarmSoon = safetyLockDisabled &&
            soonestAlarmProvider.getSoonestAlarmInfo().value?.alarmStartDateTime
                ?.let { alarmStarts ->
                    nowZonedDateTime().until(
                        alarmStarts,
                        ChronoUnit.MINUTES
                    ) + 1 < alarmDisableTime
                } ?: false

        // Example: with range 30 and an alarm 20 minutes away, 20 + 1 = 21 < 30, so the entry is
        // disabled with the blocked summary. At 29 minutes, 30 < 30 fails and the entry stays
        // editable, and no soonest alarm gives false.
        if (safetyLockDisabled && alarmSoon) {
            findPreference<Preference>(R.string.settings_quit_block_safety_lock_range_key)!!.apply {
                isEnabled = false
                summary =
                    getString(R.string.settings_quit_block_safety_lock_range_blocked)
            }
        }

        // The basic switch mirrors riskWarningReadLive, which refreshPrerequisites fills from
        // isDeviceAdminActive; null shows as unchecked.
        viewModel.riskWarningReadLive.observe(
            viewLifecycleOwner,
            Observer { basicPreventionSwitchPreference.isChecked = it == true }
        )

        // allowedLiveData emits only once all three of its sources hold values, so nothing happens
        // here before the first refresh.
        viewModel.allowedLiveData.observe(viewLifecycleOwner,
            Observer { allowed ->
                when (allowed) {
                    true -> {
                        fullPreventionSwitchPreference.isEnabled = true
                        fullPreventionPrerequisitesPreference.apply {
                            setIcon(R.drawable.ic_zaltatec_check)
                            summary = context.getString(
                                R.string.settings_quit_block_full_prevention_prerequisites_met
                            )
                        }
                    }
                    // Not allowed also unchecks the full prevention switch, whereas the true
                    // branch enables it without touching its checked state.
                    false -> {
                        fullPreventionSwitchPreference.apply {
                            isEnabled = false
                            isChecked = false
                        }
                        fullPreventionPrerequisitesPreference.apply {
                            setIcon(R.drawable.ic_zaltatec_not_check)
                            summary = context.getString(
                                R.string.settings_quit_block_full_prevention_prerequisites_not_met
                            )
                        }
                    }
                }
            }
        )
    }
}
