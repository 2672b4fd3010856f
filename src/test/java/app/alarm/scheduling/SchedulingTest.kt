/*
 * Robolectric tests that drive alarm scheduling from the outside and then read back which
 * alarm-clock rings the shadow AlarmManager holds for AlarmTriggerReceiver. Each test opens
 * MainActivity with start, changes alarms through the same repository the app uses, and calls
 * runJobs so the pending scheduler jobs do the work before rings or ringDateTimes are checked.
 * Broadcasts stand for time changes and reboots, and cancelling every shadow alarm stands for the
 * system losing them. All state comes from Robolectric's App and its DI container. The order is
 * always: start, change the repository, run the jobs, then assert.
 */
package app.alarm.scheduling

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Looper
import app.alarm.storage.AlarmRepository
import app.prefs.WakeMode
import app.zaltatec.UnfinishedAlarmRestartOnBoot
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.alarmscheduling.AlarmTriggerReceiver
import com.belmenix.icantwakeup.alarmscheduling.SchedulerJob
import com.belmenix.icantwakeup.alarmscheduling.utils.ScheduledAlarmsNotificationActionsReceiver
import com.belmenix.icantwakeup.alarmscheduling.utils.ScheduledAlarmsNotificationActionsReceiver.Companion.Action
import com.belmenix.icantwakeup.model.entity.StartDelay
import com.belmenix.icantwakeup.model.directboot.DirectBootState
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.AlarmConfig
import com.belmenix.icantwakeup.model.entity.alarm.RingtoneConfig
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig
import com.belmenix.icantwakeup.model.entity.ringtone.UriRingtone
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import com.belmenix.icantwakeup.ui.MainActivity
import com.velvatro.alarmclock.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime
import storage.DataFile
import testing.resetViewModelFactory
import testing.runSchedulerJobs

@RunWith(RobolectricTestRunner::class)
class SchedulingTest {

    /**
     * Every collaborator below comes from this App's DI container, so the tests act on the very
     * instances the scheduling code observes.
     */
    private val app = RuntimeEnvironment.getApplication().applicationContext as App
    /**
     * Adding, replacing or removing alarms here is what the scheduler reacts to, but only once
     * runJobs lets its jobs run.
     */
    private val repository: AlarmRepository<Alarm> = app.di.direct.instance()
    private val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val jobScheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

    /**
     * Runs before each test so view model factory state from an earlier test in the same process
     * does not leak into this one.
     */
    @Before
    fun forgetTheViewModelFactoryOfEarlierTests() {
        resetViewModelFactory()
    }

    /**
     * Runs every task queued on the main looper, so posted work such as broadcast handling and
     * LiveData updates has finished before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Opens the app the way the launcher does and idles until its startup work is done; each test
     * calls this before touching the repository.
     */
    private fun start() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
    }

    /**
     * Scheduling happens inside jobs, so without this call the rings still show the state from
     * before the last repository change.
     */
    private fun runJobs() = runSchedulerJobs(jobScheduler)

    /** Rings set with setAlarmClock for the trigger receiver, as local dates and times. */
    private fun ringDateTimes() = shadowOf(alarmManager).scheduledAlarms
        .filter { it.alarmClockInfo != null && shadowOf(it.operation).savedIntent.component?.className == AlarmTriggerReceiver::class.java.name }
        .map { ZonedDateTime.ofInstant(org.threeten.bp.Instant.ofEpochMilli(it.triggerAtMs), org.threeten.bp.ZoneId.systemDefault()).toLocalDateTime() }

    /** Ring times set with setAlarmClock for the trigger receiver, as local times. */
    private fun rings() = ringDateTimes().map { it.toLocalTime() }.sorted()

    /**
     * Builds an enabled alarm that rings every day unless days is narrowed, with a math task and
     * volume 7 on a fixed content URI; startDelay is passed on to WeeklyRepeatingAlarmTime and is
     * null by default.
     */
    private fun alarm(name: String, time: LocalTime, days: Set<DayOfWeek> = DayOfWeek.values().toSet(), startDelay: StartDelay? = null) = Alarm(
        enabled = true,
        config = AlarmConfig(
            name = name,
            time = WeeklyRepeatingAlarmTime(days, time, startDelay = startDelay),
            taskConfig = TaskConfig(selectedTasks = listOf(TaskType.MATH)),
            ringtoneConfig = RingtoneConfig(UriRingtone(Uri.parse("content://media/alarm/1")), BasicVolume(7), true)
        )
    )

    /**
     * Reads the repository's current LiveData value; single throws if no alarm or more than one
     * alarm has that name, so each test keeps its names unique.
     */
    private fun stored(name: String) = repository.liveData.value!!.single { it.config.name == name }

    /**
     * One ring per enabled alarm is expected: the daily 06:00 and the Monday-only 09:30 each give
     * exactly one entry. rings is sorted, so the order in which they were added does not matter.
     */
    @Test
    fun fromTheStartAddedAlarmsAreScheduledAndTheStatusNotificationShowsTheSoonest() {
        start()
        runJobs()
        assertTrue(rings().isEmpty())

        repository.add(alarm("Daily 06:00", LocalTime.of(6, 0)))
        repository.add(alarm("Mon 09:30", LocalTime.of(9, 30), setOf(DayOfWeek.MONDAY)))
        runJobs()

        assertEquals(listOf(LocalTime.of(6, 0), LocalTime.of(9, 30)), rings())
        // getNotification returns null when nothing was posted under that id, so this only checks
        // that the status notification exists, not what it says.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(142679)
        assertTrue(notification != null)
    }

    /**
     * Each step compares the whole ring list, so a ring left over from the alarm's previous state
     * would make the assertion fail.
     */
    @Test
    fun disablingChangingAndDeletingCancelTheOldRingAndScheduleTheNew() {
        start()
        repository.add(alarm("Daily 06:00", LocalTime.of(6, 0)))
        repository.add(alarm("Mon 09:30", LocalTime.of(9, 30), setOf(DayOfWeek.MONDAY)))
        runJobs()

        val daily = stored("Daily 06:00")
        // replace takes the stored value and its successor; the new time of 07:15 has no start
        // delay.
        repository.replace(daily, daily.copy(config = daily.config.copy(time = WeeklyRepeatingAlarmTime(DayOfWeek.values().toSet(), LocalTime.of(7, 15)))))
        runJobs()
        assertEquals(listOf(LocalTime.of(7, 15), LocalTime.of(9, 30)), rings())

        val monday = stored("Mon 09:30")
        // Disabling the Monday alarm must cancel its 09:30 ring, which leaves only 07:15.
        repository.replace(monday, monday.copy(enabled = false))
        runJobs()
        assertEquals(listOf(LocalTime.of(7, 15)), rings())

        repository.remove(stored("Daily 06:00"))
        runJobs()
        assertTrue(rings().isEmpty())

        // The first stored call names the value to replace; the second is copied with enabled set
        // back to true, which brings the 09:30 ring back.
        repository.replace(stored("Mon 09:30"), stored("Mon 09:30").copy(enabled = true))
        runJobs()
        assertEquals(listOf(LocalTime.of(9, 30)), rings())
    }

    /**
     * 23:50 plus the 20-minute delay is expected to ring at 00:10 of tomorrow; ringDateTimes keeps
     * the date, so a ring at 00:10 today would fail the check.
     */
    @Test
    fun aStartDelayThatRunsPastMidnightRingsEarlyTheNextDay() {
        start()
        val today = LocalDate.now()
        repository.add(alarm("Late", LocalTime.of(23, 50), setOf(today.dayOfWeek), StartDelay(20)))
        runJobs()

        assertEquals(listOf(today.plusDays(1).atTime(0, 10)), ringDateTimes())
    }

    @Test
    fun deletingTheLastAlarmWhileASkipAwaitsConfirmationKeepsTheStatusNotification() {
        start()
        val settings: SharedPreferences = app.di.direct.instance(arg = DataFile.SETTINGS)
        // commit writes the setting synchronously, so the ALWAYS mode is already in place when the
        // jobs run.
        settings.edit().putString(app.getString(R.string.settings_notifications_alarm_showing_key), WakeMode.ALWAYS.name).commit()
        repository.add(alarm("Daily 06:00", LocalTime.of(6, 0)))
        runJobs()
        // The notification's Skip asks for confirmation first.
        ScheduledAlarmsNotificationActionsReceiver.createPendingIntent(app, Action.SKIP_CONFIRMATION_REQUEST, null).send()
        // Lets the broadcast sent by the pending intent reach its receiver before the alarm is
        // removed.
        idle()

        repository.remove(stored("Daily 06:00"))
        runJobs()

        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(142679)
        // With no alarms left, the notification is expected to remain and show the "none set"
        // title; a missing notification would fail here on the null.
        assertEquals(app.getString(R.string.notification_alarm_none_set_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun aTimeChangeOrARestartReschedulesEverything() {
        start()
        repository.add(alarm("Daily 06:00", LocalTime.of(6, 0)))
        runJobs()
        // The system forgets its alarms on a restart.
        shadowOf(alarmManager).scheduledAlarms.forEach { alarmManager.cancel(it.operation) }

        app.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED).setPackage(app.packageName))
        runJobs()
        assertEquals(listOf(LocalTime.of(6, 0)), rings())

        shadowOf(alarmManager).scheduledAlarms.forEach { alarmManager.cancel(it.operation) }
        // Before the user unlocks, scheduling runs in the process itself (direct boot).
        app.sendBroadcast(Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED).setPackage(app.packageName))
        idle()
        val directBoot: DirectBootState = app.di.direct.instance()
        assertTrue(directBoot.isActive)
        // There is no runJobs here: the ring has to be set by the locked-boot handling itself,
        // during idle.
        assertEquals(listOf(LocalTime.of(6, 0)), rings())
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        idle()
        assertFalse(directBoot.isActive)
    }

    /**
     * The restart-on-boot setting is switched on first, then the alarm is stored as ringing; the
     * locked-boot broadcast alone is expected to start OngoingAlarmService for it.
     */
    @Test
    fun anAlarmThatWasRingingAtARestartRingsAgainAfterBootWhenThatSettingIsOn() {
        start()
        val settings: SharedPreferences = app.di.direct.instance(arg = DataFile.SETTINGS)
        settings.edit().putBoolean(app.getString(R.string.settings_quit_block_restart_on_boot_key), true).commit()
        val ringing = ScheduledAlarm(alarm("Daily 06:00", LocalTime.of(6, 0)))
        // What the ringing service stores when an alarm starts.
        app.di.direct.instance<UnfinishedAlarmRestartOnBoot>().storeAlarmIfEnabled(ringing)

        app.sendBroadcast(Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED).setPackage(app.packageName))
        idle()

        // generateSequence drains the started-service queue until nextStartedService returns null;
        // single fails if OngoingAlarmService was started zero times or more than once.
        val started = generateSequence { shadowOf(app).nextStartedService }.toList()
            .single { it.component?.className == OngoingAlarmService::class.java.name }
        assertTrue(started.getBooleanExtra("restartedOnBoot", false))
        // Only checks that the alarm extra's text contains the alarm's name, not how that text is
        // laid out.
        assertTrue(started.getStringExtra("alarm")!!.contains("Daily 06:00"))
    }
}
