/*
 * Callback that task fragments call when their task is finished.
 */
package app.taskcontainer

interface TaskCompletedListener {

    fun onTaskCompleted()

}
