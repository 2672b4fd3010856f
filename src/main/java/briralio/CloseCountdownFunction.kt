/*
 * Serves as a function reference to AlarmEndedFragment.onScreenCloseCountDownValueChanged. Each
 * countdown value becomes a pluralized seconds count inside the close-counter label. Reaching zero
 * finishes the activity and removes its task.
 */
package briralio

import com.velvatro.alarmclock.R
import kotlin.jvm.internal.FunctionReferenceImpl

class CloseCountdownFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, AlarmEndedFragment::class.java,
        "onScreenCloseCountDownValueChanged", "onScreenCloseCountDownValueChanged(I)V",
        0), Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        (receiver as AlarmEndedFragment).run {
            binding!!.closeCounterLabel.text = resources.getString(
                    R.string.alarm_ended_fragment_screen_close_counter_label,
                    resources.getQuantityString(R.plurals.unit_second, p1, p1)
            )
            // Only an exact zero closes the screen; any other value, negative included, just
            // updates the label.
            if (p1 == 0) {
                activity?.finishAndRemoveTask()
            }
        }
    }
}
