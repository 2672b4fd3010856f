/*
 * UI tests that drive the main activity through the alarm editor and then check what the alarm
 * repository holds. Each test starts from the launch intent after the setup step has reset shared
 * state and completed the onboarding steps. The edit host, the editor and the time picker are
 * looked up in the host's child fragment manager. After each tap, idle() runs the queued
 * main-looper work, so fragment transactions and posted updates are done before the asserts.
 * RecyclerViews are measured and laid out by hand at fixed sizes, so their rows exist as children
 * that can be counted or tapped.
 */
package app.alarm.edit

import alarm.dateTime
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import androidx.documentfile.provider.DocumentFile
import android.widget.RadioButton
import com.belmenix.icantwakeup.model.entity.ringtone.ExtraLoudRingtone
import androidx.viewpager.widget.ViewPager
import app.ringtone2.RingtoneChoosePageFragment
import com.belmenix.icantwakeup.model.entity.ringtone.DocumentFileRingtone
import com.belmenix.icantwakeup.ui.ringtonechoose.RingtoneChooseActivity
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import ringtone2.RingtoneSource
import alarmlist.ui.AlarmListFragment
import android.net.Uri
import android.widget.Button
import app.holiday.HolidayBreakEditFragment
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.model.entity.alarm.AlarmConfig
import com.belmenix.icantwakeup.model.entity.alarm.RingtoneConfig
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig
import com.belmenix.icantwakeup.model.entity.ringtone.UriRingtone
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import com.belmenix.icantwakeup.model.entity.alarm.Reminder
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import app.alarm.storage.AlarmRepository
import app.onboarding2.OnboardingStore
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.ui.MainActivity
import com.velvatro.alarmclock.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Duration
import org.threeten.bp.LocalTime
import timepicker.TimePickerDialogFragment
import testing.resetSnackbarManager
import testing.resetViewModelFactory

@RunWith(RobolectricTestRunner::class)
class AlarmEditorTest {

    /**
     * The app's DI container supplies the repository, so the tests seed it with add and read it
     * back through stored().
     */
    private val app = RuntimeEnvironment.getApplication().applicationContext as App
    private val repository: AlarmRepository<Alarm> = app.di.direct.instance()

    @Before
    fun startAfterTheOnboarding() {
        // Clears state kept outside the activity, so a test does not start with what an earlier
        // test left behind.
        resetViewModelFactory()
        resetSnackbarManager()
        val onboarding: OnboardingStore = app.di.direct.instance()
        // With the EULA accepted and the ads screen hidden, launch() is expected to land on the
        // alarm list.
        onboarding.acceptEula()
        onboarding.hideAdsScreen()
    }

    /**
     * Runs everything queued on the main looper. Each helper calls it after its action.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun launch(): MainActivity {
        // The !! fails the test if the package has no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() takes the activity through create, start, resume and visible, then the looper is
        // drained before it is returned.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun MainActivity.host() = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as AlarmEditHostFragment
    private fun MainActivity.editor() = host().childFragmentManager.findFragmentById(R.id.fragmentRootContainer) as AlarmEditFragment
    /**
     * Only fragments still added count. singleOrNull gives null when no picker is showing, and
     * also when more than one is.
     */
    private fun MainActivity.picker() = host().childFragmentManager.fragments.filterIsInstance<TimePickerDialogFragment>()
        .singleOrNull { it.isAdded }
    private fun TimePickerDialogFragment.find(id: Int): View = requireDialog().findViewById(id)

    /** The list's add button opens the editor for a new alarm. */
    private fun MainActivity.add(): AlarmEditFragment {
        // The same fab adds on the list and saves on the editor, which is why save() presses it
        // too.
        findViewById<View>(R.id.fab).performClick()
        idle()
        return editor()
    }

    private fun MainActivity.save() {
        findViewById<View>(R.id.fab).performClick()
        idle()
    }

    private fun MainActivity.rowsShown(): Int {
        val recycler = findViewById<RecyclerView>(R.id.alarmsRecycler)
        recycler.measure(0, 0)
        // Laid out at 1080 by 4000, so the child count equals the number of bound rows as long as
        // all of them fit in that height.
        recycler.layout(0, 0, 1080, 4000)
        return recycler.childCount
    }

    /** Lays the days row out and taps the day at the given position (Monday first). */
    private fun AlarmEditFragment.tapDay(position: Int) {
        val days = requireView().findViewById<RecyclerView>(R.id.daysRecycler)
        days.measure(0, 0)
        days.layout(0, 0, 1080, 200)
        // The !! fails the test when the layout bound no holder at that position.
        days.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * The alarms the repository currently publishes. A null value fails the test.
     */
    private fun stored() = repository.liveData.value!!

    @Test
    fun anAlarmIsAddedWithTimeDaysAndNameThePickerKindIsRememberedAndCancelKeepsTheTime() {
        val activity = launch()
        val editor = activity.add()
        // The name field is filled with the default name before the user types anything.
        assertEquals(activity.getString(R.string.alarm_create_default_name), editor.requireView().findViewById<EditText>(R.id.titleEdit).text.toString())

        // The picker opens by itself at the new alarm's time (9:00), on the clock face.
        val picker = activity.picker()!!
        // The clock-face picker is the first child of the picker anchor view.
        val clock = picker.find(R.id.picker_anchor).let { (it as android.view.ViewGroup).getChildAt(0) as TimePicker }
        assertEquals(9, clock.hour)
        // The spinner kind is chosen and 6:30 accepted.
        picker.find(R.id.spinnerSwitcher).performClick()
        idle()
        picker.find(R.id.spinnerTimePicker).let { it as TimePicker }.apply { hour = 6; minute = 30 }
        picker.find(R.id.acceptButton).performClick()
        idle()

        // Position 0 is Monday, so only Monday is marked.
        editor.tapDay(0)
        editor.requireView().findViewById<EditText>(R.id.titleEdit).setText("Gym")
        activity.save()

        // single fails if saving stored anything other than exactly one alarm.
        val alarm = stored().single()
        assertEquals("Gym", alarm.config.name)
        assertEquals(LocalTime.of(6, 30), alarm.config.time.dateTime)
        assertTrue(alarm.enabled)
        // The saved alarm is the only row of the list the activity returned to.
        assertEquals(1, activity.rowsShown())

        // The next new alarm opens the spinner kind; Cancel leaves its time alone.
        activity.add()
        val next = activity.picker()!!
        // A GONE switcher means the picker opened on the spinner, the kind chosen for the first
        // alarm.
        assertEquals(View.GONE, next.find(R.id.spinnerSwitcher).visibility)
        next.find(R.id.spinnerTimePicker).let { it as TimePicker }.apply { hour = 4; minute = 0 }
        next.find(R.id.cancelButton).performClick()
        idle()
        // Cancel dismisses the picker.
        assertNull(activity.picker())
        // The editor still holds the 9:00 default, not the 4:00 set just before cancelling.
        assertEquals(LocalTime.of(9, 0), activity.editor().alarmEditViewModel.alarmLiveData.value!!.config.time.dateTime)
    }

    @Test
    fun theOthersSectionOpensForANewAlarmAndStoresTheSnoozeTheUserSets() {
        val activity = launch()
        val editor = activity.add()
        // The picker opens by itself for a new alarm. Cancelling it leaves the editor in front.
        activity.picker()!!.find(R.id.cancelButton).performClick()
        idle()

        editor.requireView().findViewById<View>(R.id.othersHeader).performClick()
        idle()
        // Progress is minutes minus one: the stored 5 minutes shows as 4, and progress 9 below
        // stands for 10 minutes.
        val snoozeBar = editor.requireView().findViewById<SeekBar>(R.id.snoozeTimeSeekbar)
        // The bar shows the stored 5 minutes (minimum 1) and showing it changes nothing.
        assertEquals(4, snoozeBar.progress)
        assertEquals(Duration.ofMinutes(5), editor.alarmEditViewModel.alarmLiveData.value!!.config.snooze!!.snoozeDuration)

        // The user drags it to 10 minutes.
        shadowOf(snoozeBar).onSeekBarChangeListener.onProgressChanged(snoozeBar, 9, true)
        // The reminder is switched on and its second mode picked.
        fun others(id: Int) = editor.requireView().findViewById<View>(R.id.othersSection).findViewById<View>(id)
        others(R.id.reminderSectionSwitch).performClick()
        idle()
        val spinner = others(R.id.reminderSpinner) as Spinner
        // The listener is called directly with position 1. After saving, this is checked against
        // Reminder.Mode.values()[1].
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 1, 1L)
        // The awake test is switched on; its ringtone button opens the chooser for it.
        others(R.id.awakeTestSectionSwitch).performClick()
        idle()
        others(R.id.awakeTestRingtoneChooseButton).performClick()
        idle()
        // The chooser is only requested, never run. The test checks the target of the intent and
        // saves without sending back a result.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RingtoneChooseActivity::class.java.name, request.intent.component!!.className)
        activity.save()

        val config = stored().single().config
        assertEquals(Duration.ofMinutes(10), config.snooze!!.snoozeDuration)
        assertEquals(Reminder.Mode.values()[1], config.reminder!!.mode)
        assertTrue(config.awakeTest!!.enabled)
    }

    @Test
    fun aBlankNameShowsItsMessageAndCannotBeSaved() {
        val activity = launch()
        val editor = activity.add()
        activity.picker()!!.find(R.id.cancelButton).performClick()
        idle()

        val name = editor.requireView().findViewById<EditText>(R.id.titleEdit)
        // A name made of a single space counts as blank.
        name.setText(" ")
        idle()
        assertEquals(activity.getString(R.string.alarm_create_name_empty), name.error.toString())
        // While the name is blank the fab stays disabled, so nothing can be saved.
        assertFalse(activity.findViewById<View>(R.id.fab).isEnabled)

        name.setText("Run")
        idle()
        assertNull(name.error)
        activity.save()
        assertEquals("Run", stored().single().config.name)
    }

    /**
     * A stored alarm for every day of the week at 7:15, with a URI ringtone at volume 7 and the
     * third ringtone setting false.
     */
    private fun weeklyAlarm(name: String) = Alarm(
        enabled = true,
        config = AlarmConfig(
            name = name,
            time = WeeklyRepeatingAlarmTime(DayOfWeek.values().toSet(), LocalTime.of(7, 15)),
            taskConfig = TaskConfig(),
            ringtoneConfig = RingtoneConfig(UriRingtone(Uri.parse("content://media/alarm/1")), BasicVolume(7), false)
        )
    )

    /** Taps the list's only row, which opens the editor for that alarm. */
    private fun MainActivity.editTheOnlyRow(): AlarmEditFragment {
        // The list has to be laid out before its first child exists to be tapped.
        rowsShown()
        findViewById<RecyclerView>(R.id.alarmsRecycler).getChildAt(0).performClick()
        idle()
        return editor()
    }

    @Test
    fun anAlarmOfTheListIsEditedGivenAHolidayBreakThatSkipsItsNextRunAndSaved() {
        // Added before launch, so the list shows it as its only row.
        repository.add(weeklyAlarm("Work"))
        val activity = launch()
        val editor = activity.editTheOnlyRow()
        // The picker does not open by itself; tapped, it opens at the alarm's time.
        assertNull(activity.picker())
        editor.requireView().findViewById<View>(R.id.alarmTimeLayout).performClick()
        idle()
        // Hour 7 comes from the stored 7:15.
        assertEquals(7, (activity.picker()!!.find(R.id.picker_anchor) as android.view.ViewGroup).getChildAt(0).let { (it as TimePicker).hour })
        activity.picker()!!.find(R.id.cancelButton).performClick()
        idle()
        editor.requireView().findViewById<EditText>(R.id.titleEdit).setText("Office")

        // The editor's menu opens the holiday-break screen, which skips the next run.
        activity.getHidingAppBar().menu.performIdentifierAction(R.id.holidayBreak, 0)
        idle()
        // The holiday-break screen takes the editor's place in the same container.
        val holidayBreak = activity.host().childFragmentManager.findFragmentById(R.id.fragmentRootContainer) as HolidayBreakEditFragment
        holidayBreak.requireView().findViewById<View>(R.id.skipNextRunButton).performClick()
        // This fab press leaves the holiday-break screen. The press inside save() then stores the
        // alarm.
        activity.findViewById<View>(R.id.fab).performClick()
        idle()
        activity.save()

        val alarm = stored().single()
        assertEquals("Office", alarm.config.name)
        // The time stays 7:15 after the name change and the holiday break.
        assertEquals(LocalTime.of(7, 15), alarm.config.time.dateTime)
        assertNotNull(alarm.config.time.holidayBreak)
    }

    @Test
    fun theEditorsMenuRingsTheEditedAlarmOnceAsATest() {
        repository.add(weeklyAlarm("Nap"))
        val activity = launch()
        activity.editTheOnlyRow()
        // This menu entry starts the ringing service, not an activity.
        activity.getHidingAppBar().menu.performIdentifierAction(R.id.testAlarm, 0)
        idle()
        val service = shadowOf(app).nextStartedService
        assertEquals(OngoingAlarmService::class.java.name, service.component!!.className)
        // The service gets a flag marking a test run, and the alarm as a string extra. The next
        // check only looks for the alarm's name inside that string.
        assertTrue(service.getBooleanExtra("testLaunch", false))
        assertTrue(service.getStringExtra("alarm")!!.contains("Nap"))
    }

    @Test
    fun leavingAnEditedAlarmWithUnsavedChangesAsksFirst() {
        repository.add(weeklyAlarm("Read"))
        val activity = launch()
        val editor = activity.editTheOnlyRow()
        editor.requireView().findViewById<EditText>(R.id.titleEdit).setText("Book")
        // Going back with a changed name shows a confirmation dialog instead of leaving at once.
        activity.onBackPressed()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The positive button leaves without saving: the list shows again and the stored name is
        // still Read.
        dialog.findViewById<Button>(R.id.positiveButton).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is AlarmListFragment)
        assertEquals("Read", stored().single().config.name)
    }

    /** The list of the chooser's page for this source, laid out. */
    private fun RingtoneChooseActivity.rowsOf(source: RingtoneSource): List<View> {
        // The page index equals the source's ordinal.
        findViewById<ViewPager>(R.id.viewPager).currentItem = source.ordinal
        idle()
        val page = supportFragmentManager.fragments.filterIsInstance<RingtoneChoosePageFragment>()
            .single { it.arguments?.getParcelable<RingtoneSource>("ringtoneType") == source }
        val list = page.requireView() as RecyclerView
        // A changed list is compared on a background thread before it shows.
        repeat(100) {
            // return@repeat only ends the current round, so once rows exist the remaining rounds
            // do nothing. At most 100 rounds of 10 ms are slept, about one second.
            if (list.adapter!!.itemCount > 0) return@repeat
            Thread.sleep(10)
            idle()
        }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun theSoundsSectionsChooserPicksARingtoneFromItsSourcesAndTheEditorStoresIt() {
        val activity = launch()
        val editor = activity.add()
        activity.picker()!!.find(R.id.cancelButton).performClick()
        idle()
        editor.requireView().findViewById<View>(R.id.soundsHeader).performClick()
        idle()
        editor.requireView().findViewById<CheckBox>(R.id.vibrateCheckBox).performClick()
        editor.requireView().findViewById<CheckBox>(R.id.extraLoudCheckBox).performClick()
        idle()
        assertTrue((editor.alarmEditViewModel.alarmLiveData.value!!.config.ringtoneConfig.ringtone as ExtraLoudRingtone).extraLoud)
        editor.requireView().findViewById<View>(R.id.ringtoneChooseButton).performClick()
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RingtoneChooseActivity::class.java.name, request.intent.component!!.className)
        // The chooser is built from the captured intent, so its result can be handed back to the
        // editor by hand later.
        val chooser = Robolectric.buildActivity(RingtoneChooseActivity::class.java, request.intent).setup().get()
        idle()

        // The loud noises list the built-in tones.
        val loud = chooser.rowsOf(RingtoneSource.LOUD_NOISE)
        // The loud-noise page is expected to list five tones.
        assertEquals(5, loud.size)
        assertTrue(loud.first().findViewById<RadioButton>(R.id.radioButton).text.isNotEmpty())

        // A file picked through the files page's button is listed there and chosen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Switches to the files page so that its fab is the one pressed next.
        chooser.rowsOf(RingtoneSource.FILE)
        chooser.findViewById<View>(R.id.fab).performClick()
        val pick = shadowOf(chooser).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        val song = Uri.parse("content://com.example.documents/document/song.mp3")
        // Registers the song with the media player shadow, with a 1000 ms duration and no
        // preparation delay. The damaged file below gets no such entry, so the chooser cannot play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chooser, song), ShadowMediaPlayer.MediaInfo(1000, 0))
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(song))
        idle()
        // A file that can't be played is not listed; the message names it.
        chooser.findViewById<View>(R.id.fab).performClick()
        val damaged = Uri.parse("content://com.example.documents/document/damaged.mp3")
        shadowOf(chooser).receiveResult(shadowOf(chooser).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(damaged))
        idle()
        // The snackbar text must name the rejected file by its document name.
        assertEquals(chooser.getString(R.string.ringtone_choose_error_unplayable_file, DocumentFile.fromSingleUri(chooser, damaged)!!.name),
            chooser.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        // Only the song is listed, and tapping its row chooses it.
        chooser.rowsOf(RingtoneSource.FILE).single().findViewById<View>(R.id.frameLayout).performClick()
        idle()

        // Back ends the chooser with an OK result, which the test then hands to the editor's
        // pending request.
        chooser.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(chooser).resultIntent)
        idle()
        activity.save()
        val sounds = stored().single().config.ringtoneConfig
        assertEquals(DocumentFileRingtone(song), sounds.ringtone)
        // Vibration was switched on at the start of this test and survives the ringtone change.
        assertTrue(sounds.vibrationEnabled)
    }
}
