/*
 * Shows the brightness settings, backed by the settings hub's store, including a seek bar that
 * previews brightness on the host activity's window. The seek bar receives the preview activity in
 * onStart and onResume and loses it in onPause, which also cancels queued preview work and hands
 * brightness back to the system. onViewCreated fills in text built from alarm_create strings and
 * attaches BrightnessDefaultChangeListener, whose actions reach the two repositories exposed here.
 */
package app.settings

import android.os.Bundle
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import app.util.preference
import app.util.updatePreferenceSummary
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import app.prefs.SettingsHub
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import com.belmenix.icantwakeup.ui.settings.brightness.BrightnessSeekBarPreference
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import app.util.format

class BrightnessSettingsFragment : PreferenceFragmentCompat(), DIAware, ToolbarBinder {
    lateinit var toolbarOwner: ToolbarProvider

    override fun bindToolbar(host: ToolbarProvider) {
        toolbarOwner = host
    }
    override val di: DI by closestDI()
    private val settings by instance<SettingsHub>()
    /**
     * Left public because BrightnessApplyAction and DimmingAlarmsUpdater reach both repositories
     * through this fragment.
     */
    val alarmsRepository by instance<AlarmRepository<Alarm>>()
    val scheduledRepository by instance<StorageRepository<ScheduledAlarm>>()
    /**
     * Assigned in onViewCreated, which runs before onStart, so the lifecycle methods below can use
     * it.
     */
    private lateinit var brightnessSeekBarPreference: BrightnessSeekBarPreference

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager.preferenceDataStore = settings.sortStore
        setPreferencesFromResource(R.xml.settings_appearance_brightness, rootKey)
    }

    override fun onPause() {
        super.onPause()
        brightnessSeekBarPreference.let { preference ->
            preference.previewHandler.removeCallbacksAndMessages(null)
            preference.previewActivity?.let { activity ->
                // Give the screen brightness back to the system
                val attributes = activity.window.attributes
                // A negative value is BRIGHTNESS_OVERRIDE_NONE, so the window follows the system
                // brightness again. The window applies the change only when the attributes are
                // assigned back to it.
                attributes.screenBrightness = -1.0f
                activity.window.attributes = attributes
            }
            // This releases the activity reference. onResume sets it again.
            preference.previewActivity = null
        }
    }

    override fun onStart() {
        super.onStart()
        // Both onStart and onResume set the activity, so the preview works again after onPause has
        // cleared it.
        brightnessSeekBarPreference.previewActivity = requireActivity()
    }

    override fun onResume() {
        super.onResume()
        brightnessSeekBarPreference.previewActivity = requireActivity()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarOwner.toolbar.setTitle(R.string.settings_appearance_brightness_title)
        brightnessSeekBarPreference =
            preference(R.string.settings_appearance_brightness_value_key)!! as BrightnessSeekBarPreference
        // These three labels are inserted into the info summary, and the first one also goes into
        // the default-behavior title.
        val smoothTitle = getString(R.string.alarm_create_smooth_lower_brightness)
        val alarmHeader = getString(R.string.alarm_create_header_others)
        val smoothLabel = getString(R.string.alarm_create_smooth_title)
        preference(R.string.settings_appearance_brightness_info_key)!!.apply {
            summary =
                getString(R.string.settings_appearance_brightness_info_summary, smoothTitle, alarmHeader, smoothLabel)
        }
        val applyingPreference =
            preference(R.string.settings_appearance_brightness_applying_condition_key)!! as ListPreference
        applyingPreference.format()
        applyingPreference.updatePreferenceSummary()

        (preference(R.string.settings_appearance_brightness_used_by_default_in_alarms_key)!! as ListPreference)
            .also { defaultBehaviorPreference ->
                val sendToSmoothTitle = getString(
                    R.string.settings_appearance_brightness_used_by_default_in_alarms_title,
                    smoothTitle
                )
                defaultBehaviorPreference.title = sendToSmoothTitle
                // The list dialog reuses the composed title so both show the same text.
                defaultBehaviorPreference.dialogTitle = sendToSmoothTitle
                defaultBehaviorPreference.format()
                defaultBehaviorPreference.updatePreferenceSummary(
                    BrightnessDefaultChangeListener(defaultBehaviorPreference, this)
                )
            }
    }
}
