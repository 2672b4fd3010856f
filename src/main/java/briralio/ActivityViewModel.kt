package briralio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.events2.SingleLiveEvent

/**
 * Shared by the activity and its fragments. Events carry no payload; senders set them to null.
 */
class ActivityViewModel : ViewModel() {
    val finishEvent = SingleLiveEvent<Any>()
    val nextTaskEvent = SingleLiveEvent<Any>()
    val allTasksDoneEvent = SingleLiveEvent<Any>()
    val systemUiVisibility = MutableLiveData<Int>()
    val reminderState = MutableLiveData<BriraLioReminderCardState?>()
}
