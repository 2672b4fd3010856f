/*
 * Sets the owner activity view model's reminderState to the given Duration, casting it to
 * MutableLiveData.
 */
package briralio

import androidx.lifecycle.MutableLiveData
import org.threeten.bp.Duration

class DurationSetter(private val owner: BaseBriraLioActivity) : (Duration) -> Unit {

    /**
     * The cast throws if reminderState is not a MutableLiveData, and setting value must run on the
     * main thread.
     */
    override fun invoke(duration: Duration) {
        (owner.activityViewModel.reminderState as MutableLiveData<Duration>).value = duration
    }
}
