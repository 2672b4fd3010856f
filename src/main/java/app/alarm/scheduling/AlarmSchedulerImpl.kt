/*
 * Mirrors the stored regular and scheduled alarm sets as AlarmManager alarm-clock broadcasts to
 * AlarmTriggerReceiver. updateAlarms and updateScheduled take whole sets, diff them against
 * in-memory caches, cancel what left and arm what arrived. Each broadcast's request code is the
 * hash of the serialized ScheduledAlarm, so a cancel has to serialize to exactly the value that
 * was armed. The constructor wires repository observers: it prunes stale snooze and awake test
 * states from the scheduled store and queues a SchedulerJob on every repository event. On listed
 * device models, repository listeners also arm and cancel alarms directly, and a
 * schedule-everything job is queued at construction.
 */
package app.alarm.scheduling

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import alarmutil.toScheduledAlarm
import app.alarm.util.nextTrigger
import app.alarm.util.serialize
import app.logging.core.LoggerHolder
import app.util.immutableFlag
import com.belmenix.icantwakeup.alarmscheduling.AlarmTriggerReceiver
import com.belmenix.icantwakeup.alarmscheduling.SchedulerJob
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import org.kodein.di.provider
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

class AlarmSchedulerImpl(private val context: Context) : AlarmScheduler, DIAware {
    override val di: DI by closestDI(context)

    private val alarmRepository: AlarmRepository<Alarm> by instance()
    private val scheduledRepository: StorageRepository<ScheduledAlarm> by instance()
    private val json: Json by instance()
    /**
     * A provider, so each call yields a fresh current time for the stale-state check below.
     */
    private val currentTimeProvider: () -> ZonedDateTime by provider()

    /**
     * Both caches start empty, so the first updateAlarms or updateScheduled call treats every
     * incoming alarm as added and arms it.
     */
    private var alarms: List<Alarm> = emptyList()
    private var scheduledAlarms: List<ScheduledAlarm> = emptyList()

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    init {
        // The caches hold what was scheduled last; updateAlarms / updateScheduled diff against them.
        scheduledRepository.liveData.observeForever { scheduled ->
            val now = currentTimeProvider()
            // Linked sets keep the order in which entries were found and drop duplicate entries.
            val replacements = LinkedHashSet<Pair<ScheduledAlarm, ScheduledAlarm>>()
            val removals = LinkedHashSet<ScheduledAlarm>()

            // Drop or trim scheduled alarms whose snooze / awake test trigger is already too far in the past
            for (alarm in scheduled) {
                // Valid only when snoozeState exists and its next trigger is null or later than
                // now minus TRIGGER_TIME_PAST_OFFSET. A missing state therefore counts as invalid,
                // and a trigger slightly in the past but inside the offset still counts as valid.
                val snoozeValid = (alarm.snoozeState?.nextAlarmTriggerInstant
                    ?.isAfter(now.minus(AlarmTriggerReceiver.TRIGGER_TIME_PAST_OFFSET).toInstant()) ?: true) &&
                    alarm.snoozeState != null
                val awakeTestValid = (alarm.awakeTestState?.nextTriggerInstant
                    ?.isAfter(now.minus(AlarmTriggerReceiver.TRIGGER_TIME_PAST_OFFSET).toInstant()) ?: true) &&
                    alarm.awakeTestState != null

                // This includes an alarm with neither state: both flags are false, so it is
                // removed outright.
                if (!snoozeValid && !awakeTestValid) {
                    removals.add(alarm)
                    LoggerHolder.logger.warn(
                        "acme.AlarmSchedulerImpl",
                        "ScheduledAlarm removal caused by validation against snooze and awake test trigger time $alarm",
                        null
                    )
                    continue
                }

                // Only one state is cleared per alarm. The other state was judged valid, or the
                // alarm would have been removed above.
                if (!snoozeValid && alarm.snoozeState != null) {
                    val replacement = alarm.copy(snoozeState = null)
                    LoggerHolder.logger.warn(
                        "acme.AlarmSchedulerImpl",
                        "ScheduledAlarm replacement caused by validation against snooze trigger time. Replaced: $alarm; New one: $replacement",
                        null
                    )
                    replacements.add(alarm to replacement)
                    continue
                }

                // Reached when snooze is valid or absent, so only the awake test state is cleared
                // here.
                if (!awakeTestValid && alarm.awakeTestState != null) {
                    val replacement = alarm.copy(awakeTestState = null)
                    LoggerHolder.logger.warn(
                        "acme.AlarmSchedulerImpl",
                        "ScheduledAlarm replacement caused by validation against awake test trigger time. Replaced: $alarm; New one: $replacement",
                        null
                    )
                    replacements.add(alarm to replacement)
                }
            }

            // Store changes are applied only after the loop, so the observed set is not changed
            // while it is being iterated.
            removals.forEach {
                scheduledRepository.remove(it)
            }
            replacements.forEach { (old, new) ->
                scheduledRepository.replace(old, new)
            }
        }

        alarmRepository.events.observeForever {
            SchedulerJob.scheduleJob(context, SchedulingReason.SCHEDULING_AFTER_REGULAR_LIST_CHANGED)
        }

        scheduledRepository.events.observeForever {
            SchedulerJob.scheduleJob(context, SchedulingReason.SCHEDULING_AFTER_SCHEDULED_LIST_CHANGED)
        }

        val model = Build.MODEL
        // An entry matches when it contains the whole Build.MODEL string, ignoring case. For
        // example, model "sm-g970u" matches entry "SM-G970U".
        if (DualAlarmModels.models.filter { it.contains(model, true) }.isNotEmpty()) {
            LoggerHolder.logger.debug("acme.AlarmSchedulerImpl", "using dual alarms scheduling system", null)

            alarmRepository.addListener(object : AlarmRepository.Listener<Alarm> {
                override fun onReplaced(old: Alarm, new: Alarm, set: Set<Alarm>) {
                    // The old value cancels its own request code first, because the new payload
                    // hashes to a different code and would leave the old broadcast armed.
                    cancelScheduledAlarm(old.toScheduledAlarm())
                    onAlarmInserted(new)
                }

                override fun onRemoved(item: Alarm, set: Set<Alarm>) {
                    cancelScheduledAlarm(item.toScheduledAlarm())
                }

                override fun onAdded(item: Alarm, set: Set<Alarm>) {
                    onAlarmInserted(item)
                }
            })

            scheduledRepository.addListener(object : StorageRepository.Listener<ScheduledAlarm> {
                override fun onAdded(item: ScheduledAlarm) {
                    rescheduleIfValid(item)
                }

                override fun onRemoved(item: ScheduledAlarm) {
                    cancelScheduledAlarm(item)
                }
            })
        }

        // Queued once at construction so alarms get armed even before any repository event
        // arrives.
        SchedulerJob.scheduleJob(context, SchedulingReason.SCHEDULE_ALL_WITH_CACHE_RESCHEDULING)
    }

    override fun scheduleAll() {
        // Works only from the cache, so it does nothing until updateAlarms has filled it. Disabled
        // alarms in it get cancelled instead of armed.
        alarms.forEach {
            onAlarmInserted(it)
        }
    }

    override fun updateScheduled(alarms: Set<ScheduledAlarm>) {
        // The diff uses equality, so a changed alarm counts as removed in its old form and as
        // added in its new form. For example, cache {A, B} and input {B, C} cancel A, arm C, and
        // leave B untouched.
        val removed = scheduledAlarms.filter { it !in alarms }
        val added = alarms.filter { it !in scheduledAlarms }

        // The cache is replaced before the cancel and arm calls, so any call those trigger already
        // sees the new set.
        scheduledAlarms = alarms.toList()

        removed.forEach {
            cancelScheduledAlarm(it)
        }

        added.forEach { alarm ->
            rescheduleIfValid(alarm)
        }
    }

    override fun onScheduledAlarmChanged(alarm: ScheduledAlarm) {
        // Dropping it from the cache means a later updateScheduled that still contains it treats
        // it as added and arms it again.
        scheduledAlarms = scheduledAlarms.filterNot { it == alarm }
        cancelScheduledAlarm(alarm)
    }

    override fun updateAlarms(alarms: Set<Alarm>) {
        // Same diff as updateScheduled, but added alarms go through onAlarmInserted, so a newly
        // disabled alarm is cancelled rather than armed.
        val removed = this.alarms.filter { it !in alarms }
        val added = alarms.filter { it !in this.alarms }

        this.alarms = alarms.toList()

        removed.forEach {
            cancelAlarm(it)
        }

        added.forEach { alarm ->
            onAlarmInserted(alarm)
        }
    }

    override fun rescheduleScheduled() {
        // Re-arms every cached scheduled alarm. Any alarm without a future trigger is removed from
        // the store instead.
        scheduledAlarms.forEach { alarm ->
            rescheduleIfValid(alarm)
        }
    }

    override fun onAlarmChanged(alarm: Alarm) {
        onAlarmInserted(alarm)
    }

    private fun cancelAlarm(alarm: Alarm) {
        cancelScheduledAlarm(alarm.toScheduledAlarm())
    }

    private fun cancelScheduledAlarm(scheduledAlarm: ScheduledAlarm) {
        // The Intent has no extra, yet it still matches the armed one, because PendingIntent
        // matching ignores extras. Only the component and the payload-hash request code have to
        // agree.
        val i = Intent(context, AlarmTriggerReceiver::class.java)

        val payload = scheduledAlarm.serialize(json)
        val hashCode = payload.hashCode()

        val pi = PendingIntent.getBroadcast(context, hashCode, i, immutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT)
        alarmManager.cancel(pi)

        LoggerHolder.logger.debug("acme.AlarmSchedulerImpl", "Alarm unscheduled: ${scheduledAlarm.alarm.idInfo} [$hashCode]", null)
    }

    /**
     * Resolved from DI on every access rather than held, so each read takes whatever that binding
     * currently yields.
     */
    private val nowDateTime: ZonedDateTime
        get() {
            val helper: ZonedDateTime by instance()
            return helper
        }

    private val zoneId: ZoneId
        get() {
            val helper: ZoneId by instance()
            return helper
        }

    private fun onAlarmInserted(alarm: Alarm) {
        if (alarm.enabled) {
            scheduleAlarmClock(alarm.toScheduledAlarm())
        } else {
            LoggerHolder.logger.debug("acme.AlarmSchedulerImpl", "onAlarmInserted when disabled", null)

            // It was scheduled while enabled, so its request code comes from the enabled form.
            cancelScheduledAlarm(alarm.copy(enabled = true).toScheduledAlarm())
        }
    }

    private fun rescheduleIfValid(alarm: ScheduledAlarm) {
        // A null next trigger means the alarm has no future firing, so it is deleted from the
        // store rather than armed.
        if (alarm.nextTrigger(nowDateTime, zoneId) == null) {
            LoggerHolder.logger.debug("acme.AlarmSchedulerImpl", "remove outdated ${alarm.alarm.idInfo}", null)
            scheduledRepository.remove(alarm)
        } else {
            scheduleAlarmClock(alarm)
        }
    }

    private fun scheduleAlarmClock(scheduledAlarm: ScheduledAlarm) {
        val i = Intent(context, AlarmTriggerReceiver::class.java)
        val payload = scheduledAlarm.serialize(json)

        i.putExtra("alarm", payload)

        // The request code comes from the payload string's hash, so identical payloads map to one
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extra.
        val hashCode = payload.hashCode()
        val pi = PendingIntent.getBroadcast(context, hashCode, i, immutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT)

        // When there is no next trigger, nothing is armed or cancelled.
        scheduledAlarm.nextTrigger(nowDateTime, zoneId)?.let { ldt ->
            alarmManager.cancel(pi)

            // Epoch seconds become milliseconds and any fraction of a second is dropped. For
            // example, 90 s gives 90000 ms.
            val time = TimeUnit.SECONDS.toMillis(ldt.toEpochSecond())
            // The same PendingIntent serves as both the alarm-clock show intent and the operation
            // fired at the trigger time.
            alarmManager.setAlarmClock(
                AlarmManager.AlarmClockInfo(time, pi),
                pi
            )

            // Whole hours are taken first and then leftover minutes, without padding. For example,
            // 3900000 ms logs as "1:5".
            val remaining = TimeUnit.SECONDS.toMillis(ldt.toEpochSecond()) - System.currentTimeMillis()
            LoggerHolder.logger.debug(
                "acme.AlarmSchedulerImpl",
                "Alarm scheduled on $ldt Locally ${ldt.toLocalDateTime()} (in ${"${remaining / 3600000}:${remaining % 3600000 / 60000}"}) ${scheduledAlarm.alarm.idInfo} [$hashCode]",
                null
            )
        }
    }
}
