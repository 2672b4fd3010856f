/*
 * Shows the advanced settings screen, whose preferences read and write through the settings hub's
 * store. Most screen state is adjusted once, in onViewCreated: it titles the toolbar, attaches
 * summary listeners to the list preferences, renames the vibration types, and disables each block
 * option while any alarm is in the matching state. It also seeds the holiday-break preview and the
 * visibility of the custom audio options. updateAudioCustomOptions relies on the preference that
 * onViewCreated stores, and the toolbar host must be bound through bindToolbar before the view is
 * created.
 */
package app.settings

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.billing.DispatchListener
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import alarmutil.hasStartDelay
import format.AlarmTimeTextFormatter
import app.util.format
import app.util.preference
import app.util.updatePreferenceSummary
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import app.prefs.AudioOutput
import app.prefs.SettingsHub
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import org.kodein.di.provider
import org.threeten.bp.ZonedDateTime

internal class AdvancedSettingsFragment : PreferenceFragmentCompat(), ToolbarBinder, DIAware,
    SettingsParentAware {
    /**
     * Required by SettingsParentAware but never assigned here, so reading it before other code
     * sets it throws UninitializedPropertyAccessException.
     */
    override lateinit var parentSettings: SettingsFragment
    lateinit var toolbarOwner: ToolbarProvider

    /**
     * Stores the host that onViewCreated reads to set the title, so this must be called before the
     * view is created.
     */
    override fun bindToolbar(host: ToolbarProvider) {
        toolbarOwner = host
    }
    override val di: DI by closestDI()
    private val settings by instance<SettingsHub>()
    private val scheduledAlarmsRepository by instance<StorageRepository<ScheduledAlarm>>()
    private val alarmsRepository by instance<AlarmRepository<Alarm>>()
    private lateinit var audioCustomOptionsPreference: Preference
    /**
     * A provider rather than an instance, so each call to nowZonedDateTime() goes back to the
     * container instead of reusing a value captured when the fragment was built.
     */
    private val nowZonedDateTime by provider<ZonedDateTime>()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // The data store must be set before inflation so the inflated preferences read and write
        // through settings.sortStore rather than the default shared preferences.
        preferenceManager.preferenceDataStore = settings.sortStore
        setPreferencesFromResource(R.xml.settings_advanced, rootKey)
    }

    /**
     * Shows the custom audio options only for _CUSTOM. Because the when is used as an expression
     * over an enum with no else, adding an AudioOutput constant will not compile until it is
     * placed here. Calling this before onViewCreated assigns audioCustomOptionsPreference throws.
     */
    fun updateAudioCustomOptions(audioOutput: AudioOutput) {
        val shouldBeVisible = when (audioOutput) {
            AudioOutput._SPEAKER, AudioOutput._HEADPHONES, AudioOutput._ALL -> false
            AudioOutput._CUSTOM -> true
        }
        audioCustomOptionsPreference.let { preference ->
            if (preference.isVisible != shouldBeVisible) {
                preference.isVisible = shouldBeVisible
            }
        }
    }

    /**
     * Fills the summary with sample dates formatted using the given displayExactDates flag: a
     * break from one day ahead to two days ahead, with alarms resuming three days ahead. For
     * example, at 08:00 the break runs from tomorrow 08:00 to the next day 08:00 and resumes three
     * days out at 08:00, because plusDays keeps the local time of day.
     */
    fun updateHolidayBreakSummary(
        holidayBreakPreference: Preference,
        displayExactDates: Boolean
    ) {
        // One now is shared by all three offsets and every formatter call, so all the relative
        // wording is measured from the same instant.
        val now = nowZonedDateTime()
        val resumeAt = now.plusDays(3L)
        val breakFrom = now.plusDays(1L)
        val breakUntil = now.plusDays(2L)
        val breakInfo = getString(
            R.string.holiday_break_from_to_info_placeholder, AlarmTimeTextFormatter.format(
                resources = resources,
                now = now,
                time = breakFrom,
                displayExactDates = displayExactDates
            ), AlarmTimeTextFormatter.format(
                resources = resources,
                now = now,
                time = breakUntil,
                displayExactDates = displayExactDates
            )
        )
        val resumeInfo = getString(
            R.string.holiday_break_next_start_info_placeholder, AlarmTimeTextFormatter.format(
                resources = resources,
                now = now,
                time = resumeAt,
                displayExactDates = displayExactDates
            )
        )
        // The italic span runs from 0 to length, so it covers both lines and the line break
        // between them.
        holidayBreakPreference.summary =
            SpannableString("$breakInfo \n$resumeInfo").apply {
                setSpan(StyleSpan(Typeface.ITALIC), 0, length, 0)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarOwner.toolbar.setTitle(R.string.settings_advanced_title)
        // Each !! throws if the key is missing from R.xml.settings_advanced, and each cast throws
        // if that preference is not a ListPreference.
        val timeFormat = preference(R.string.settings_advanced_time_format_key)!! as ListPreference
        timeFormat.format()
        timeFormat.updatePreferenceSummary()

        val audioOutputPreference =
            preference(R.string.settings_advanced_audio_output_key)!! as ListPreference
        audioOutputPreference.format()
        audioOutputPreference.updatePreferenceSummary(AudioOutputListener(audioOutputPreference, this))

        audioCustomOptionsPreference =
            preference(R.string.settings_advanced_audio_custom_options_key)!!

        val vibrationTypePreference =
            preference(R.string.settings_advanced_vibration_type_key)!! as ListPreference
        val vibrationTypeCodes = vibrationTypePreference.entryValues
        // Vibration types are listed as numbered names, starting from 1
        val vibrationTypeNames = Array(vibrationTypeCodes.size) { index ->
            getString(R.string.settings_advanced_vibration_type_name, index + 1)
        }
        // The new entries array has the same size as entryValues, so each code keeps its position.
        // With three codes, the labels are formatted with 1, 2 and 3.
        vibrationTypePreference.entries = vibrationTypeNames
        vibrationTypePreference.format()
        vibrationTypePreference.updatePreferenceSummary(VibrationTypeListener(vibrationTypePreference))

        // liveData.value is null until the repository has delivered data, and in that case ?:
        // false leaves the option enabled. This check is not repeated while the screen stays open.
        val snoozeBlockActive = scheduledAlarmsRepository.liveData.value?.any { scheduledAlarm ->
            scheduledAlarm.snoozeState != null
        } ?: false
        if (snoozeBlockActive) {
            preference(R.string.settings_advanced_snooze_block_key)!!.let { preference ->
                preference.isEnabled = false
                preference.summary = getString(R.string.settings_advanced_block_summary_when_active)
            }
        }

        // Same pattern for the delay block, triggered by any alarm with hasStartDelay set.
        val delayBlockActive = alarmsRepository.liveData.value?.any { alarm ->
            alarm.hasStartDelay
        } ?: false
        if (delayBlockActive) {
            preference(R.string.settings_advanced_delay_block_key)!!.let { preference ->
                preference.isEnabled = false
                preference.summary = getString(R.string.settings_advanced_block_summary_when_active)
            }
        }

        // Same pattern for the awake test block, triggered by any scheduled alarm that holds an
        // awakeTestState.
        val awakeTestBlockActive = scheduledAlarmsRepository.liveData.value?.any { scheduledAlarm ->
            scheduledAlarm.awakeTestState != null
        } ?: false
        if (awakeTestBlockActive) {
            preference(R.string.settings_advanced_awake_test_block_key)!!.let { preference ->
                preference.isEnabled = false
                preference.summary = getString(R.string.settings_advanced_block_summary_when_active)
            }
        }

        preference(R.string.settings_advanced_display_exact_dates_key)!!.apply {
            onPreferenceChangeListener = ToggleChangeListener(
                this@AdvancedSettingsFragment
            )
            // Seeds the summary from the stored flag when the view is created.
            updateHolidayBreakSummary(this, settings.vibrationSetting.displayExactDatesPref.value)
        }

        preference(R.string.settings_advanced_audio_custom_options_key)!!.onPreferenceClickListener =
            DispatchListener(
                this,
                3
            )

        // Sets the initial visibility from the stored output. This must come after
        // audioCustomOptionsPreference is assigned above.
        updateAudioCustomOptions(settings.vibrationSetting.audioOutputPref.value)
    }
}
