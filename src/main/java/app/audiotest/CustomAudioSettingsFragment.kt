/*
 * A settings screen for custom audio output that can also run a live test of those settings.
 * onCreatePreferences points preference storage at the settings store and inflates the screen.
 * onViewCreated then fills in summaries and sets slider ranges from the device's stream limits. It
 * also hooks the test preference up to a CustomAudioTester. The tester's state LiveData sets that
 * preference's title and summary, showing the starting and target volumes of the alarm and music
 * streams while a test plays. bindToolbar has to run before onViewCreated, and onDestroy stops any
 * test still running.
 */
package app.audiotest

import extensions.observeOnce
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.prefs.SettingsHub
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import com.belmenix.icantwakeup.util.preference.ResponsiveSeekBarPreference
import com.belmenix.icantwakeup.util.preference.ResponsiveSeekBarPreferenceWithCustomValueFormatting
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import app.preferences.findPreferenceByRes
import setDefaultValueByResource
import app.util.updatePreferenceSummary

class CustomAudioSettingsFragment : PreferenceFragmentCompat(), ToolbarBinder, DIAware {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Preferences of this screen are read from and written to the settings store
        preferenceManager.preferenceDataStore = settings.sortStore
        // The data store is set before inflating, because preferences read their first values from
        // it when they are attached during this call.
        setPreferencesFromResource(R.xml.settings_advanced_audio, rootKey)
    }


    /*
        PROPERTIES
     */

    override val di by closestDI()

    /**
     * Resolved through Kodein from the closest DI container on first access.
     */
    private val settings: SettingsHub by instance()

    /**
     * Lazy, so requireContext is not called before the fragment is attached; first use is in
     * onViewCreated.
     */
    private val audioManager: AudioManager by lazy {
        requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * One tester per fragment, shared by the click listener, the state observer and onDestroy.
     */
    private val audioTester by lazy {
        CustomAudioTester(requireContext(), audioManager)
    }

    /**
     * The idle and running titles for the test preference, swapped by the state observer.
     */
    private val testStartTitle by lazy {
        getString(R.string.settings_advanced_audio_custom_test_start_title)
    }

    private val testRunningTitle by lazy {
        getString(R.string.settings_advanced_audio_custom_test_running_title)
    }

    /**
     * These head the alarm and music lines of the running summary.
     */
    private val alarmInfoMessage by lazy {
        getString(R.string.settings_advanced_audio_custom_test_message_alarm_info)
    }

    private val musicInfoMessage by lazy {
        getString(R.string.settings_advanced_audio_custom_test_message_music_info)
    }

    /**
     * Each summary line ends with one of these two, picked by comparing the target volume with the
     * starting volume.
     */
    private val increasingMessage by lazy {
        getString(R.string.settings_advanced_audio_custom_test_message_increasing)
    }

    private val notIncreasingMessage by lazy {
        getString(R.string.settings_advanced_audio_custom_test_message_not_increasing)
    }


    /*
        VIEW BOUND FIELDS
     */

    private lateinit var testVolumePreference: ResponsiveSeekBarPreferenceWithCustomValueFormatting

    /**
     * Assigned in onViewCreated; both the click listener and the state observer rewrite its title
     * and summary.
     */
    private lateinit var testStartPreference: Preference


    /*
        METHODS
     */

    override fun onDestroy() {
        super.onDestroy()
        // stopPlaying does nothing when no test is playing, so calling it here is harmless in that
        // case.
        audioTester.stopPlaying()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // toolbarOwner is lateinit, so an unbound toolbar throws
        // UninitializedPropertyAccessException here.
        toolbarOwner.toolbar.setTitle(R.string.settings_advanced_audio_output_custom_label)

        // The summary is a format string, with the contact-part string filled in as its argument.
        findPreferenceByRes(R.string.settings_advanced_audio_custom_info_key)!!.summary = getString(
            R.string.settings_advanced_audio_custom_info_summary,
            getString(R.string.settings_advanced_audio_custom_info_contact_part))

        (findPreferenceByRes(R.string.settings_advanced_audio_custom_used_stream_key)!! as ListPreference).run {
            // The default is applied first so that the summary update below sees it.
            setDefaultValueByResource()
            updatePreferenceSummary(null)
        }

        (findPreferenceByRes(R.string.settings_advanced_audio_custom_alarm_stream_volume_key)!! as ResponsiveSeekBarPreference).run {
            // The slider tops out at the device's highest alarm stream index, for example 7 on a
            // device reporting 7.
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)
        }

        (findPreferenceByRes(R.string.settings_advanced_audio_custom_music_stream_volume_key)!! as ResponsiveSeekBarPreference).run {
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        }

        testVolumePreference = (findPreferenceByRes(
            R.string.settings_advanced_audio_custom_test_alarm_volume_key
        )!! as ResponsiveSeekBarPreferenceWithCustomValueFormatting).apply {
            // Shows the slider value as a percentage, for example 80 becomes "80%".
            formatter = { "$it%" }

            min = VolumeInfo.ofMinVolume().validVolume

            max = VolumeInfo.ofMaxVolume().validVolume

            // The slider opens at the alarm default volume, inside the bounds set by the minimum
            // and maximum volume infos.
            value = VolumeInfo.ofAlarmDefaultVolume().validVolume
        }

        testStartPreference = findPreferenceByRes(R.string.settings_advanced_audio_custom_test_start_key)!!.apply {
            // A click toggles the test: it stops a running test, or starts one.
            setOnPreferenceClickListener {
                with(audioTester) {
                    if (playing) {
                        stopPlaying()
                    } else {
                        // The slider value is read at click time, so the test uses the volume just
                        // chosen.
                        defaultVolume = BasicVolume(testVolumePreference.currentProgress)
                        // With no ringtone chosen yet, the ringtone list is read once and the
                        // selection handler sets it and starts playing.
                        if (ringtone == null) {
                            ringtoneProvider.ringtones.observeOnce(RingtoneSelectionHandler(this))
                        } else {
                            startPlaying()
                        }
                    }
                }
                // Returning true marks the click as handled.
                true
            }
        }

        // Every state the tester posts rewrites the test preference.
        audioTester.stateLiveData.observeForever { state ->
            when {
                // The idle state restores the start title and clears the summary.
                !state.playing -> {
                    testStartPreference.run {
                        title = testStartTitle
                        summary = null
                    }
                }

                state.playing -> {
                    testStartPreference.run {
                        title = testRunningTitle

                        // The !! operators rely on playing states always carrying all volumes,
                        // which startPlaying supplies. Example: start 3, target 5 gives
                        // increasing; target 3 gives not increasing, because equal volumes do not
                        // count as an increase.
                        val alarmStreamEffectMessage =
                            if (state.alarmStreamTargetVol!! > state.alarmStreamStartingVol!!)
                                increasingMessage else notIncreasingMessage

                        val musicStreamEffectMessage =
                            if (state.musicStreamTargetVol!! > state.musicStreamStartingVol!!)
                                increasingMessage else notIncreasingMessage

                        // Example line for a 7-step alarm stream: "3/7 -> 5/7 (increasing)".
                        summary = "$alarmInfoMessage\n" +
                                "${state.alarmStreamStartingVol}/${state.alarmStreamMaxVol} -> " +
                                "${state.alarmStreamTargetVol}/${state.alarmStreamMaxVol} (${alarmStreamEffectMessage})\n" +
                                "$musicInfoMessage\n" +
                                "${state.musicStreamStartingVol}/${state.musicStreamMaxVol} -> " +
                                "${state.musicStreamTargetVol}/${state.musicStreamMaxVol} (${musicStreamEffectMessage})"
                    }
                }
            }
        }
    }


    /**
     * Set only by bindToolbar.
     */
    lateinit var toolbarOwner: ToolbarProvider

    override fun bindToolbar(host: ToolbarProvider) {
        toolbarOwner = host
    }
}
