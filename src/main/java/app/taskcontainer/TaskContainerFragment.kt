/*
 * Runs the tasks in a TaskDataWrapper one after another. The wrapper comes from the
 * "wrappedTaskData" bundle entry. Each completion shows the next task, and the last one presses
 * back to leave.
 */
package app.taskcontainer

import android.os.Bundle
import android.view.View
import app.logging.core.LoggerHolder

class TaskContainerFragment : BaseTaskContainerFragment() {

    override fun createTaskData(bundle: Bundle): TaskDataWrapper? {
        return bundle.getParcelable<TaskDataWrapper>("wrappedTaskData")
    }

    override fun onTaskCompleted() {
        LoggerHolder.logger.info("acme.TestLaunchTaskContainerFragment", "taskCompletedSuccessfully", null)
        // With three tasks, completing index 0 or 1 advances, and completing index 2 closes the
        // screen.
        if (taskIndex == data.tasks.size - 1) {
            activity?.onBackPressed()
        } else {
            taskIndex += 1
            showTask()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerHolder.logger.debug("acme.TestLaunchTaskContainerFragment", "onViewCreated", null)
    }
}
