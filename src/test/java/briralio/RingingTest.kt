/*
 * Follows an alarm from storage through scheduling, AlarmManager, the trigger receiver and the
 * ongoing alarm service to the alarm screen, then checks ringing, snoozing, ending, a second
 * alarm, leftover threads and the awake test. ring() stores the alarm and runs scheduler jobs;
 * fire() hands the soonest alarm-clock entry's broadcast to the receiver, builds the service and
 * the screen from the intents that were started, and binds them by hand. The service field is
 * shared, and each fire replaces it. Tests destroy the old service before ringing a stored entry
 * with fireStored(), which skips the receiver.
 */
package briralio

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.view.View
import app.alarm.serialization.AlarmIntentUtils
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.alarmscheduling.AlarmTriggerReceiver
import com.belmenix.icantwakeup.alarmscheduling.SchedulerJob
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.AlarmConfig
import com.belmenix.icantwakeup.model.entity.alarm.AwakeTest
import com.belmenix.icantwakeup.model.entity.alarm.AwakeTestAction
import com.belmenix.icantwakeup.model.entity.alarm.RingtoneConfig
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.belmenix.icantwakeup.model.entity.alarm.Snooze
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig
import com.belmenix.icantwakeup.model.entity.ringtone.UriRingtone
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import com.belmenix.icantwakeup.ui.MainActivity
import com.belmenix.icantwakeup.ui.alarm.briralio.SeparateTaskBriraLioActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.ChronoUnit
import storage.DataFile
import testing.resetViewModelFactory
import testing.runSchedulerJobs

@RunWith(RobolectricTestRunner::class)
class RingingTest {

    private val app = RuntimeEnvironment.getApplication().applicationContext as App
    /**
     * The scheduled repository holds the ringing state of snoozed rings and awake tests, and tests
     * read its single entry after runJobs.
     */
    private val repository: AlarmRepository<Alarm> = app.di.direct.instance()
    private val scheduledRepository: StorageRepository<ScheduledAlarm> = app.di.direct.instance()
    private val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val jobScheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

    @Before
    fun forgetTheViewModelFactoryOfEarlierTests() {
        resetViewModelFactory()
        // The arrows animation restarts itself.
        ShadowChoreographer.setPaused(true)
        // The ringtones the player can open: the alarm's own and the system default (fallback).
        listOf(Uri.parse("content://media/alarm/1"), android.provider.Settings.System.DEFAULT_RINGTONE_URI).forEach {
            // The shadow player can only open data sources registered here; each is given a 60000
            // ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, it), ShadowMediaPlayer.MediaInfo(60000, 0))
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Scheduling happens in JobScheduler jobs, so tests run them after each change that should set
     * or move a ring.
     */
    private fun runJobs() = runSchedulerJobs(jobScheduler)

    /** The rings set for the trigger receiver, soonest first. */
    private fun rings() = shadowOf(alarmManager).scheduledAlarms
        .filter { it.alarmClockInfo != null && shadowOf(it.operation).savedIntent.component?.className == AlarmTriggerReceiver::class.java.name }
        .sortedBy { it.triggerAtMs }

    /**
     * Ring times as local date-times in the system zone, for comparison with LocalDate-based
     * expectations.
     */
    private fun ringTimes() = rings().map { Instant.ofEpochMilli(it.triggerAtMs).atZone(ZoneId.systemDefault()).toLocalDateTime() }

    /**
     * The current time cut to the minute, taken once per test instance; alarmNow() sets the alarm
     * to it.
     */
    private val minute = LocalTime.now().truncatedTo(ChronoUnit.MINUTES)

    /** An alarm set to the current minute, so the trigger receiver accepts it now. */
    private fun alarmNow(snooze: Snooze? = null, awakeTest: AwakeTest? = null) = Alarm(
        enabled = true,
        config = AlarmConfig(
            name = "Now",
            time = WeeklyRepeatingAlarmTime(DayOfWeek.values().toSet(), minute),
            taskConfig = TaskConfig(),
            ringtoneConfig = RingtoneConfig(UriRingtone(Uri.parse("content://media/alarm/1")), BasicVolume(7), true),
            snooze = snooze,
            awakeTest = awakeTest
        )
    )

    /**
     * Set by fire() or fireStored(); reading it before a ring throws.
     */
    private lateinit var service: ServiceController<OngoingAlarmService>

    /** From the start: the alarm is stored, scheduled, fires, its service starts and opens the alarm screen. */
    private fun ring(alarm: Alarm): SeparateTaskBriraLioActivity {
        // The main screen is set up first; the alarm is then added and the jobs run so a ring gets
        // scheduled.
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        repository.add(alarm)
        runJobs()
        return fire()
    }

    /** Sends the soonest ring set with AlarmManager and follows it to the alarm screen. */
    private fun fire(): SeparateTaskBriraLioActivity {
        // first() is the soonest ring; it throws if nothing was scheduled.
        val ring = rings().first()
        // What AlarmManager does at the ring time: the receiver gets the PendingIntent's broadcast.
        AlarmTriggerReceiver().onReceive(app, shadowOf(ring.operation).savedIntent)
        idle()
        // Drains every started service and keeps the last intent for the ongoing alarm service.
        val serviceIntent = generateSequence { shadowOf(app).nextStartedService }.toList()
            .last { it.component?.className == OngoingAlarmService::class.java.name }
        // Created and started with flags 0 and start id 1, as the first start.
        service = Robolectric.buildService(OngoingAlarmService::class.java, serviceIntent).create().startCommand(0, 1)
        idle()
        // The binder the system hands to the screen's bindService.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, OngoingAlarmService::class.java), service.get().onBind(serviceIntent))
        // The screen is built from the last intent that targeted it, so it gets the extras the
        // service put in.
        val screenIntent = generateSequence { shadowOf(app).nextStartedActivity }.toList()
            .last { it.component?.className == SeparateTaskBriraLioActivity::class.java.name }
        return Robolectric.buildActivity(SeparateTaskBriraLioActivity::class.java, screenIntent).setup().get().also { bind(it) }
    }

    /** The system connects the screen's bindService(OngoingAlarmService) to the running service. */
    private fun bind(activity: SeparateTaskBriraLioActivity) {
        // The connection is read from the activity's private field "serviceConnection" and called
        // with the service's binder, as the system would call it.
        val binder = service.get().onBind(Intent())
        val connection = ReflectionHelpers.getField<android.content.ServiceConnection>(activity, "serviceConnection")
        connection.onServiceConnected(ComponentName(app, OngoingAlarmService::class.java), binder)
        idle()
    }

    private fun SeparateTaskBriraLioActivity.terminateScreen() =
        supportFragmentManager.fragments.filterIsInstance<AlarmTerminateFragment>().single()

    @Test
    fun aRingingAlarmShowsItsNotificationSoundsVibratesAndOpensTheAlarmScreen() {
        val activity = ring(alarmNow())

        // At least one notification is posted while the alarm rings.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(notifications.isNotEmpty())
        // The player is handed the alarm's ringtone (it stays PREPARING under Robolectric).
        assertEquals(DataSource.toDataSource(app, Uri.parse("content://media/alarm/1")), shadowOf(service.get().ringtonePlayer.player).dataSource)
        // The vibrator is running.
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
        // The terminate screen's label shows the alarm's name.
        assertEquals("Now", activity.terminateScreen().binding!!.alarmNameLabel.text.toString())
    }

    @Test
    fun draggingUpSnoozesAndStoresAndSchedulesTheSnoozedRingUpToTheSetNumberOfSnoozes() {
        // Five-minute snoozes, with at most two allowed.
        val snooze = Snooze(Duration.ofMinutes(5), 2)
        var activity = ring(alarmNow(snooze = snooze))

        for (round in 1..2) {
            val screen = activity.terminateScreen()
            assertEquals(View.VISIBLE, screen.textUp.visibility)
            // Setting the rising event stands for the drag-up gesture; the screen snoozes and
            // finishes.
            screen.viewModelState.risingEvent.value = null
            idle()
            assertTrue(activity.isFinishing)
            runJobs()
            // One stored entry whose consumed-snooze count equals the round.
            val snoozed = scheduledRepository.liveData.value!!.single()
            assertEquals(round, snoozed.snoozeState!!.snoozesConsumed)
            val snoozedRing = Instant.ofEpochMilli(rings().first().triggerAtMs)
            // The soonest ring matches the stored next trigger, compared in whole seconds.
            assertEquals(snoozed.snoozeState!!.nextAlarmTriggerInstant.toEpochMilli() / 1000, snoozedRing.epochSecond)
            // The snoozed ring comes; the clock moves on to it.
            service.destroy()
            activity = fireStored(snoozed)
        }

        // Both snoozes are used: no third is offered and the button cannot be dragged up.
        val screen = activity.terminateScreen()
        // With both snoozes used, the up text is hidden and the view model is no longer active.
        assertFalse(screen.textUp.visibility == View.VISIBLE)
        assertFalse(screen.viewModelState.active)
    }

    @Test
    fun anotherAlarmRingingMeanwhileClosesTheFirstOnesScreenAndShowsItsOwn() {
        val activity = ring(alarmNow())
        val json: kotlinx.serialization.json.Json = app.di.direct.instance()
        // A second alarm with id 7 and name "Other", otherwise like the first.
        val other = ScheduledAlarm(alarmNow().copy(id = 7, config = alarmNow().config.copy(name = "Other")))
        // Start id 2 hands the running service the other alarm in its "alarm" extra.
        service.withIntent(Intent(app, OngoingAlarmService::class.java).putExtra("alarm", AlarmIntentUtils.serialize(other, json))).startCommand(0, 2)
        idle()
        // The first screen finishes and a new alarm screen is started for the other alarm.
        assertTrue(activity.isFinishing)
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == SeparateTaskBriraLioActivity::class.java.name })
    }

    /** A stored entry (snoozed ring, awake test) rings: its service and screen start as the trigger receiver starts them. */
    private fun fireStored(snoozed: ScheduledAlarm): SeparateTaskBriraLioActivity {
        val json: kotlinx.serialization.json.Json = app.di.direct.instance()
        // A stored entry goes straight to the service in the "alarm" extra, without the trigger
        // receiver.
        val serviceIntent = Intent(app, OngoingAlarmService::class.java)
            .putExtra("alarm", AlarmIntentUtils.serialize(snoozed, json))
        // Start id 2, since this service follows one that was already started.
        service = Robolectric.buildService(OngoingAlarmService::class.java, serviceIntent).create().startCommand(0, 2)
        idle()
        // The binder the system hands to the screen's bindService.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, OngoingAlarmService::class.java), service.get().onBind(serviceIntent))
        val screenIntent = generateSequence { shadowOf(app).nextStartedActivity }.toList()
            .last { it.component?.className == SeparateTaskBriraLioActivity::class.java.name }
        return Robolectric.buildActivity(SeparateTaskBriraLioActivity::class.java, screenIntent).setup().get().also { bind(it) }
    }

    @Test
    fun draggingDownEndsTheAlarmShowsTheEndedScreenAndSchedulesTheNextRing() {
        val activity = ring(alarmNow())

        // Setting the falling event stands for the drag-down gesture, which ends the alarm.
        activity.terminateScreen().viewModelState.fallingEvent.value = null
        idle()
        runJobs()

        // Runs pending fragment transactions so the ended fragment is attached before it is looked
        // up.
        activity.supportFragmentManager.executePendingTransactions()
        val ended = activity.supportFragmentManager.fragments.filterIsInstance<AlarmEndedFragment>().single()
        val nextLine = ended.view!!.findViewById<android.widget.TextView>(com.velvatro.alarmclock.R.id.nextAlarmTimeValue).text.toString()
        // The next occurrence, tomorrow at the same minute, is set and shown: date, then the time in
        // the chosen format.
        val next = LocalDate.now().plusDays(1).atTime(minute)
        assertEquals(next, ringTimes().first())
        val settings: app.prefs.SettingsHub = app.di.direct.instance()
        // The formatter built from the time format preference, with the same boolean flag, so the
        // expected text matches the screen.
        val time = ui.common.TimeFormats.timeFormatter(settings.vibrationSetting.timeFormatPref.value, true).format(next)
        // The line ends with the formatted time, and no "%" placeholder is left unfilled.
        assertTrue(nextLine, nextLine.endsWith(" $time") && !nextLine.contains("%"))
    }

    /** The idle threads of scheduled executors (volume fade, phone-call watch). */
    private fun scheduledExecutorThreads() = Thread.getAllStackTraces()
        .filter { (_, stack) -> stack.any { it.className.endsWith("ScheduledThreadPoolExecutor\$DelayedWorkQueue") } }.keys

    @Test
    fun anEndedAlarmLeavesNoThreadOfItsFadeOrPhoneCallWatchRunning() {
        // Turning the phone block setting on makes the ring start the phone-call watch as well as
        // the fade.
        val settings: SharedPreferences = app.di.direct.instance(arg = DataFile.SETTINGS)
        settings.edit().putBoolean(app.getString(com.velvatro.alarmclock.R.string.settings_advanced_phone_block_key), true).commit()
        // Threads that were already there before the ring are left out of the comparison.
        val before = scheduledExecutorThreads()
        val activity = ring(alarmNow())

        activity.terminateScreen().viewModelState.fallingEvent.value = null
        idle()

        // Polls every 50 ms for up to 3 s until every thread the ring started is gone.
        val deadline = System.currentTimeMillis() + 3000
        while ((scheduledExecutorThreads() - before).isNotEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(emptySet<Thread>(), scheduledExecutorThreads() - before)
    }

    @Test
    fun theAwakeTestRingsAndSoundsAndUnansweredTheAlarmRingsAgain() {
        // The test starts with no delay and allows 30 s to answer.
        val awakeTest = AwakeTest(delay = Duration.ofMinutes(0), time = Duration.ofSeconds(30))
        val activity = ring(alarmNow(awakeTest = awakeTest))
        activity.terminateScreen().viewModelState.fallingEvent.value = null
        idle()
        runJobs()

        // After the alarm ends, the stored entry is the awake test, and a ring is set for its
        // exact trigger instant.
        val check = scheduledRepository.liveData.value!!.single()
        assertEquals(AwakeTestAction.AWAKE_TEST, check.awakeTestState!!.triggerType)
        assertNotNull(rings().firstOrNull { Instant.ofEpochMilli(it.triggerAtMs) == check.awakeTestState!!.nextTriggerInstant })

        // The check rings: its screen shows and the player is handed a ringtone.
        service.destroy()
        // The old service is destroyed first, then the check's entry rings through a fresh service
        // and screen.
        val checkScreen = fireStored(check)
        assertTrue(checkScreen.supportFragmentManager.fragments.any { it is AwakeTestTerminateFragment })
        // The check plays the system default ringtone, not the alarm's.
        assertEquals(DataSource.toDataSource(app, android.provider.Settings.System.DEFAULT_RINGTONE_URI), shadowOf(service.get().ringtonePlayer.player).dataSource)
        // Its text names the alarm and the seconds left, counting down.
        val description = checkScreen.findViewById<android.widget.TextView>(com.velvatro.alarmclock.R.id.awakeTestDescriptionLabel)
        // The text starts with the alarm's name and ends with the seconds left: 30 at first, then
        // 20 after 10 s of clock.
        assertTrue(description.text.toString(), description.text.startsWith("Now: ") && description.text.endsWith(" 30 seconds"))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        assertTrue(description.text.toString(), description.text.endsWith(" 20 seconds"))
        // Unanswered until the test time runs out, the screen closes and the alarm is stored to ring again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21))
        assertTrue(checkScreen.isFinishing)
        runJobs()
        val again = scheduledRepository.liveData.value!!.single()
        // The stored entry switches back to a regular alarm, with a ring set at its next trigger
        // to the second.
        assertEquals(AwakeTestAction.REGULAR_ALARM, again.awakeTestState!!.triggerType)
        assertNotNull(rings().firstOrNull { it.triggerAtMs / 1000 == again.awakeTestState!!.nextTriggerInstant.epochSecond })
    }

    @Test
    fun theAwakeTestWithItsDefaultRingtoneSoundsTheSystemDefaultRingtone() {
        val activity = ring(alarmNow(awakeTest = AwakeTest(delay = Duration.ofMinutes(0), time = Duration.ofSeconds(30))))
        activity.terminateScreen().viewModelState.fallingEvent.value = null
        idle()
        runJobs()
        // The paused Choreographer's traversal barrier holds the main queue's plain messages (the
        // first screen's connection Robolectric posted besides bind(), the player's prepared event, volume
        // steps) until the clock moves on: let the first screen's messages pass before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        service.destroy()
        fireStored(scheduledRepository.liveData.value!!.single())

        // The check's ringtone is not chosen: the system default plays, its volume rising above 0.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        val player = shadowOf(service.get().ringtonePlayer.player)
        assertEquals(DataSource.toDataSource(app, android.provider.Settings.System.DEFAULT_RINGTONE_URI), player.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        assertTrue(player.leftVolume > 0f)
    }
}
