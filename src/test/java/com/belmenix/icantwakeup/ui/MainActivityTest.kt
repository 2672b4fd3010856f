/*
 * Drives MainActivity under Robolectric against the App's own Kodein container: the tests write
 * alarms and onboarding flags through the AlarmRepository and OnboardingStore taken from it, and
 * expect the activity to see those changes. Each test except the first marks onboarding done
 * before launching through the package's launcher intent. After every action it calls idle(), so
 * that posted work and LiveData updates run before anything is asserted. The list is read from the
 * RecyclerView's laid-out children. The tests cover the launch route, the sort orders, the
 * next-ring label, the switch, swipe-to-delete, the add button and an import intent.
 */
package com.belmenix.icantwakeup.ui

import alarmlist.ui.AlarmListFragment
import alarmlist.ui.AlarmListViewModel.AlarmListSettings
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.alarm.edit.AlarmEditHostFragment
import app.alarm.storage.AlarmRepository
import app.onboarding2.OnboardingStore
import app.zenritia.SortMethodStore
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.AlarmConfig
import com.belmenix.icantwakeup.model.entity.alarm.RingtoneConfig
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig
import com.belmenix.icantwakeup.model.entity.ringtone.UriRingtone
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import com.belmenix.icantwakeup.ui.onboarding.OnboardingActivity
import com.velvatro.alarmclock.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalTime
import testing.resetViewModelFactory

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The cast to App is what gives access to di, the container the activity also draws from.
     */
    private val app = RuntimeEnvironment.getApplication().applicationContext as App
    private val repository: AlarmRepository<Alarm> = app.di.direct.instance()
    private val onboarding: OnboardingStore = app.di.direct.instance()

    /** AndroidViewModelFactory keeps the first test's App in a static field (see OnboardingActivityTest). */
    @Before
    fun forgetTheViewModelFactoryOfEarlierTests() {
        resetViewModelFactory()
    }

    /**
     * Runs every task queued on the main looper, including those posted by clicks and LiveData
     * observers.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts MainActivity with the launcher's intent. */
    private fun launch(): MainActivity {
        // The !! fails the test if the manifest declares no launcher activity for the package.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() takes the activity through create, start and resume. The idle() afterwards lets
        // the first fragment and its observers settle.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Reaches the state the first test gets to through the onboarding screens, so a launch starts
     * no OnboardingActivity.
     */
    private fun onboardingDone() {
        onboarding.acceptEula()
        onboarding.hideAdsScreen()
    }

    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /**
     * Rows exist only for children the RecyclerView has laid out, so it is measured and laid out
     * by hand at a height tall enough for the few alarms these tests add.
     */
    private fun MainActivity.rows(): List<View> {
        val recycler = findViewById<RecyclerView>(R.id.alarmsRecycler)
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 4000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun MainActivity.names() = rows().map { it.findViewById<TextView>(R.id.title).text.toString() }

    /**
     * Builds an enabled alarm that repeats on every day of the week at hour:00, so every alarm
     * built here has a next ring within a day.
     */
    private fun alarm(name: String, hour: Int) = Alarm(
        enabled = true,
        config = AlarmConfig(
            name = name,
            time = WeeklyRepeatingAlarmTime(DayOfWeek.values().toSet(), LocalTime.of(hour, 0)),
            taskConfig = TaskConfig(selectedTasks = listOf(TaskType.MATH)),
            ringtoneConfig = RingtoneConfig(UriRingtone(Uri.parse("content://media/alarm/1")), BasicVolume(7), true)
        )
    )

    /**
     * Reads the repository's current list. The !! assumes the LiveData already holds a value.
     */
    private fun stored() = repository.liveData.value!!

    @Test
    fun firstStartShowsTheOnboardingWhichLeadsToTheListAndALaterStartGoesStraightThere() {
        // With a fresh store the list is still shown, but MainActivity asks for
        // OnboardingActivity. Robolectric records that request instead of starting the activity.
        val first = launch()
        val onboardingIntent = shadowOf(first).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, onboardingIntent.component!!.className)
        assertTrue(first.shown() is AlarmListFragment)

        // The recorded intent is built into an activity by hand. The three clicks below pass the
        // EULA, the ads step and the disclaimer.
        val onboardingActivity = Robolectric.buildActivity(OnboardingActivity::class.java, onboardingIntent).setup().get()
        idle()
        onboardingActivity.findViewById<TextView>(R.id.agreeButton).performClick()
        idle()
        onboardingActivity.findViewById<TextView>(R.id.continueButton).performClick()
        idle()
        onboardingActivity.findViewById<TextView>(R.id.regularAdsButton).performClick()
        idle()
        assertTrue(onboardingActivity.isFinishing)

        // The store now remembers the finished onboarding, so no further activity is requested.
        val later = launch()
        assertNull(shadowOf(later).nextStartedActivity)
        assertTrue(later.shown() is AlarmListFragment)
    }

    @Test
    fun theListShowsTheStoredAlarmsWithTheNextRingInTheChosenOrderOrItsEmptyState() {
        onboardingDone()
        val activity = launch()
        val label = activity.findViewById<TextView>(R.id.nextAlarmLabel)
        // With no alarms the list is empty and the label shows the no-alarm text.
        assertTrue(activity.rows().isEmpty())
        assertEquals(activity.getString(R.string.soonest_alarm_noalarm), label.text.toString())

        repository.add(alarm("Zed", 6))
        repository.add(alarm("Abe", 9))
        repository.add(alarm("off", 5).copy(enabled = false))
        idle()
        // Only the enabled alarms give a next ring, so the label changes once they are stored.
        assertNotEquals(activity.getString(R.string.soonest_alarm_noalarm), label.text.toString())

        // By next ring, a disabled alarm has none and comes last; by hour it keeps its time of day.
        val bar = activity.getHidingAppBar()
        bar.menu.performIdentifierAction(R.id.sortByTime, 0)
        idle()
        assertEquals("off", activity.names().last())
        bar.menu.performIdentifierAction(R.id.sortByName, 0)
        idle()
        // Name order ignores case. By plain character code, "Zed" (Z is 90) would come before
        // "off" (o is 111).
        assertEquals(listOf("Abe", "off", "Zed"), activity.names())
        bar.menu.performIdentifierAction(R.id.sortByHour, 0)
        idle()
        // Hour order puts 5:00, 6:00 and 9:00 in that order, even though "off" is disabled.
        assertEquals(listOf("off", "Zed", "Abe"), activity.names())
        val sortStore: SortMethodStore = app.di.direct.instance()
        // The last chosen order is saved in SortMethodStore, not just applied to the screen.
        assertEquals(AlarmListSettings.HOUR, sortStore.getSortMethod())
    }

    @Test
    fun anAlarmHalfAMinuteAwayIsAnnouncedAsLessThanAMinuteAway() {
        onboardingDone()
        val activity = launch()
        // Sets the alarm to ring 30 seconds after the real clock's current time, on every day.
        val soon = alarm("Soon", 0).run { copy(config = config.copy(time = WeeklyRepeatingAlarmTime(DayOfWeek.values().toSet(), LocalTime.now().plusSeconds(30)))) }

        repository.add(soon)
        idle()

        // The label is the main text and the less-than-a-minute text joined by one space.
        assertEquals(activity.getString(R.string.soonest_alarm_main) + " " + activity.getString(R.string.soonest_alarm_lessthanminute),
            activity.findViewById<TextView>(R.id.nextAlarmLabel).text.toString())
    }

    @Test
    fun theSwitchDisablesAnAlarmAndTheChangeIsStored() {
        onboardingDone()
        repository.add(alarm("Work", 7))
        val activity = launch()

        // single() also checks that exactly one row is shown. The click flips the switch.
        activity.rows().single().findViewById<Switch>(R.id.enableSwitch).performClick()
        idle()
        assertFalse(stored().single().enabled)
    }

    @Test
    fun swipingAnAlarmAndConfirmingRemovesItFromStorage() {
        onboardingDone()
        repository.add(alarm("Gym", 8))
        val activity = launch()
        // Lays out the list so that a view holder exists at adapter position 0.
        activity.rows()
        val recycler = activity.findViewById<RecyclerView>(R.id.alarmsRecycler)
        // ItemTouchHelper attaches itself to the RecyclerView as an item decoration, which is how
        // it is found here.
        val helper = (0 until recycler.itemDecorationCount).map { recycler.getItemDecorationAt(it) }
            .filterIsInstance<ItemTouchHelper>().single()
        // The callback is read from ItemTouchHelper's private field so that a swipe can be fed to
        // it directly.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback

        // The row is dragged left past its own height, then released.
        val row = recycler.findViewHolderForAdapterPosition(0)!!
        val canvas = Canvas(Bitmap.createBitmap(1080, 400, Bitmap.Config.ARGB_8888))
        // The drag distance is twice the row's height, to the left.
        val dX = -2f * row.itemView.height
        callback.onChildDraw(canvas, recycler, row, dX, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, true)
        // The first call draws the row while it is still held, and this second one draws it after
        // release. A confirmation dialog should follow.
        callback.onChildDraw(canvas, recycler, row, dX, 0f, ItemTouchHelper.ACTION_STATE_SWIPE, false)
        idle()
        // Confirms the deletion in the dialog that the swipe opened.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.positiveButton).performClick()
        idle()
        assertTrue(stored().isEmpty())
    }

    @Test
    fun theAddButtonOpensTheAlarmEditor() {
        onboardingDone()
        val activity = launch()
        activity.findViewById<View>(R.id.fab).performClick()
        idle()
        // The add button replaces the list with the editor in the same container.
        assertTrue(activity.shown() is AlarmEditHostFragment)
    }

    @Test
    fun anImportRequestWithoutAFileShowsTheImportError() {
        onboardingDone()
        // The import action carries no data Uri, so there is no file to read.
        val intent = Intent("com.velvatro.alarmclock.IMPORT_BACKUP").setClass(app, MainActivity::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        // Material's snackbar keeps its message in this TextView.
        val message = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(activity.getString(R.string.settings_backup_legacy_data_import_error), message.text.toString())
    }
}
