/*
 * Queues each received string set on the view model's executor as a DeferredAlarmTask.
 */
package alarmlist.ui

class ResultDispatcher(val service: AlarmListViewModel, val callback: (String)->String) : (Set<String>) -> Unit {
    override fun invoke(message: Set<String>) {
        service.executor.execute(DeferredAlarmTask(0, message, callback, service))
    }
}
