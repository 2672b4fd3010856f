/*
 * Runs alarm-scheduling work for a SchedulingReason in one of two ways. On Android 12 and later,
 * while direct boot is active, the work runs at once in this process under a partial wake lock,
 * through helpers from AlarmSchedulingDependencies. In every other case a JobScheduler job is
 * queued whose id comes from the reason. When that job starts, onStartJob turns the job id back
 * into a reason. It then feeds enabled alarms, scheduled alarms or both from repository live data
 * into the injected AlarmScheduler and calls jobFinished from the callback. For the combined
 * reason, two observations are chained, and ScheduledAlarmsHandler finishes the job.
 */
package com.belmenix.icantwakeup.alarmscheduling

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.PowerManager
import app.livedata.mapLiveData
import app.alarm.scheduling.AlarmScheduler
import app.alarm.scheduling.AlarmSchedulingDependencies
import app.alarm.scheduling.EnabledAlarmsFilter
import app.alarm.scheduling.EnabledRegularAlarmsFilter
import app.alarm.scheduling.RegularAlarmsObserver
import app.alarm.scheduling.RegularAlarmsRescheduler
import app.alarm.scheduling.ScheduledAlarmsRescheduler
import app.alarm.scheduling.SchedulingReason
import app.alarm.scheduling.SchedulingReason.REGULAR_CACHE_RESCHEDULING
import app.alarm.scheduling.SchedulingReason.SCHEDULE_ALL_WITH_CACHE_RESCHEDULING
import app.alarm.scheduling.SchedulingReason.SCHEDULING_AFTER_REGULAR_LIST_CHANGED
import app.alarm.scheduling.SchedulingReason.SCHEDULING_AFTER_SCHEDULED_LIST_CHANGED
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import app.livedata.observe
import app.logging.core.LoggerHolder
import com.belmenix.icantwakeup.model.directboot.DirectBootState
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import java.util.concurrent.TimeUnit

class SchedulerJob : JobService(), DIAware {
    /**
     * The repository and scheduler properties below are resolved through this container.
     */
    override val di: DI by closestDI()

    /**
     * Callers use this companion without a service instance to request scheduling work for a
     * reason.
     */
    companion object Scheduler {
        fun scheduleJob(context: Context, jobType: SchedulingReason) {
            // The immediate path needs both conditions: Android 12 or later and an active direct
            // boot state. Otherwise the work always goes through scheduleWithJobScheduler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The companion has no service instance, so the DI container is looked up from the
                // passed context instead.
                val di by closestDI(context)
                val directBootState: DirectBootState by di.instance()
                if (directBootState.isActive) {
                    // run the work right away, holding a wake lock until it is done
                    LoggerHolder.logger.debug("app.SchedulerJob", "runJobImmediately", null)
                    // acquire(5000) sets a 5000 ms timeout, so the lock is dropped after five
                    // seconds even if WakeLockReleaser is never invoked.
                    val wakeLock = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK, "com.example.alarmclock:app.SchedulerJob"
                    ).apply { acquire(5000) }
                    val deps = AlarmSchedulingDependencies(context)
                    val wakeLockReleaser = WakeLockReleaser(wakeLock)
                    // Each branch does the same work as the onStartJob branch for that reason, but
                    // through dependency helpers that call the releaser when they are done.
                    when (jobType) {
                        SCHEDULING_AFTER_REGULAR_LIST_CHANGED ->
                            deps.alarmRepository.liveData.mapLiveData(EnabledRegularAlarmsFilter)
                                .observe(RegularAlarmsRescheduler(deps, wakeLockReleaser))
                        SCHEDULING_AFTER_SCHEDULED_LIST_CHANGED ->
                            deps.scheduledRepository.liveData
                                .observe(ScheduledAlarmsRescheduler(deps, wakeLockReleaser))
                        SCHEDULE_ALL_WITH_CACHE_RESCHEDULING ->
                            deps.alarmRepository.liveData.mapLiveData(EnabledAlarmsFilter)
                                .observe(RegularAlarmsObserver(deps, wakeLockReleaser))
                        // This case is synchronous, so the wake lock is released right after
                        // scheduleAll returns.
                        REGULAR_CACHE_RESCHEDULING -> {
                            deps.alarmScheduler.scheduleAll()
                            wakeLockReleaser()
                        }
                    }
                } else scheduleWithJobScheduler(context, jobType)
            } else scheduleWithJobScheduler(context, jobType)
        }

        // Each reason maps to a fixed job id. Scheduling the same reason again replaces a job with
        // that id instead of adding a second one.
        fun scheduleWithJobScheduler(context: Context, jobType: SchedulingReason) {
            val jobInfo = JobInfo.Builder(
                jobType.getJobId(),
                ComponentName(context, SchedulerJob::class.java)
            )
                // run within a second at the latest
                .setOverrideDeadline(TimeUnit.SECONDS.toMillis(1))
                .build()

            val js = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            js.schedule(jobInfo)
        }
    }

    // dependencies
    private val alarmRepository: AlarmRepository<Alarm> by instance()
    private val scheduledRepository: StorageRepository<ScheduledAlarm> by instance()
    val alarmScheduler: AlarmScheduler by instance()

    override fun onStartJob(params: JobParameters?): Boolean {
        // A null params gives a null reason, which matches no branch, so the method returns false.
        val reason = params?.jobId
        // Returning true tells the system the work continues until jobFinished is called for these
        // params.
        return when {
            reason == SCHEDULING_AFTER_REGULAR_LIST_CHANGED.getJobId() -> {
                // Only alarms with enabled set to true are passed on, collected into a set.
                alarmRepository.liveData.mapLiveData { alarms -> alarms.filter { it.enabled }.toSet() }
                    .observe { regularAlarms ->
                        alarmScheduler.updateAlarms(regularAlarms)
                        // False means a finished run is not rescheduled.
                        jobFinished(params, false)
                    }
                true
            }
            reason == SCHEDULING_AFTER_SCHEDULED_LIST_CHANGED.getJobId() -> {
                scheduledRepository.liveData.observe { scheduledAlarms ->
                    alarmScheduler.updateScheduled(scheduledAlarms)
                    jobFinished(params, false)
                }
                true
            }
            reason == SCHEDULE_ALL_WITH_CACHE_RESCHEDULING.getJobId() -> {
                // Each emission of enabled alarms starts a new observation of the scheduled list,
                // and the handler keeps that emission's alarm set.
                alarmRepository.liveData.mapLiveData { alarms -> alarms.filter { it.enabled }.toSet() }
                    .observe { regularAlarms ->
                        scheduledRepository.liveData
                            .observe(ScheduledAlarmsHandler(this@SchedulerJob, regularAlarms, params))
                    }
                true
            }
            reason == REGULAR_CACHE_RESCHEDULING.getJobId() -> {
                // This work is synchronous, so jobFinished is called before returning true.
                alarmScheduler.scheduleAll()
                jobFinished(params, false)
                true
            }
            else -> false
        }
    }

    override fun onStopJob(parameters: JobParameters?): Boolean {
        // returning true to start job again when unexpected stop occurs
        return true
    }
}
