/*
 * Holds activity-scoped LiveData that the ringing screen's fragments share: one-shot finish,
 * next-task and all-tasks-done events, plus system UI flags and a reminder duration.
 */
package briralio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.events2.SingleLiveEvent
import org.threeten.bp.Duration

class ActivityViewModel : ViewModel() {
    val finishEvent = SingleLiveEvent<Any>()
    val nextTaskEvent = SingleLiveEvent<Any>()
    val allTasksDoneEvent = SingleLiveEvent<Any>()
    @JvmField val systemUiVisibility = MutableLiveData<Int>()
    val reminderState = MutableLiveData<Duration>()
}
