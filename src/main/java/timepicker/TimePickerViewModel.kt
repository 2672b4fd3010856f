package timepicker

import androidx.lifecycle.ViewModel
import app.events2.SingleLiveEvent

/**
 * Obtained from the activity, so the dialog and its host share one instance.
 */
class TimePickerViewModel : ViewModel()
{
	// Results of the time picker dialog
	val results: SingleLiveEvent<TimePickerResult> = SingleLiveEvent()
}
