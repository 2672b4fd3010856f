/*
 * Lists the reasons a scheduler job can be queued, each tied to its own fixed job id read through
 * getJobId.
 */
package app.alarm.scheduling

enum class SchedulingReason(private val jobId: Int) {
    SCHEDULE_ALL_WITH_CACHE_RESCHEDULING(jobId = 10001),
    REGULAR_CACHE_RESCHEDULING(jobId = 10002),
    SCHEDULING_AFTER_REGULAR_LIST_CHANGED(jobId = 10003),
    SCHEDULING_AFTER_SCHEDULED_LIST_CHANGED(jobId = 10004);

    fun getJobId(): Int {
        return jobId
    }
}
