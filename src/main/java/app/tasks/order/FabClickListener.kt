package app.tasks.order

import android.view.View

/**
 * Confirms the order: the current state is published through randomTasksSource, which the alarm
 * editor applies to the alarm, and the screen goes back.
 */
internal class FabClickListener(private val fragment: TasksOrderFragment) : View.OnClickListener {
	override fun onClick(view: View) {
		fragment.tasksOrderViewModel.randomTasksSource.value = fragment.tasksOrderViewModel.state.value
		fragment.sharedViewModel.navigator.goBack()
	}
}
