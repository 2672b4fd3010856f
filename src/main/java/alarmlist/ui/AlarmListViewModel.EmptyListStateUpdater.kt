package alarmlist.ui

import androidx.lifecycle.MediatorLiveData

class EmptyListStateUpdater(
    private val target: MediatorLiveData<Boolean>,
    private val viewModel: AlarmListViewModel
) : (List<*>?) -> Unit {
    override fun invoke(list: List<*>?) {
        // The list argument is ignored. The state is derived from testRunning and alarmItems.
        val testRunning = viewModel.testRunning.value
        // True only when testRunning is explicitly false and alarmItems holds at least one item. A
        // null testRunning gives false.
        val isEmptyState = testRunning != null && !testRunning && (viewModel.alarmItems.value?.size ?: 0) > 0
        target.value = isEmptyState
    }
}
