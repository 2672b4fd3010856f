package app.tasks.order

import android.widget.CompoundButton

/**
 * Stores the random switch in the state; does nothing until a state exists.
 */
internal class RandomSwitchListener(private val fragment: TasksOrderFragment) : CompoundButton.OnCheckedChangeListener {
	override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
		val viewModel = fragment.tasksOrderViewModel
		viewModel.mutableState.value?.let {
			viewModel.mutableState.value = it.copy(random = isChecked)
		}
	}
}
