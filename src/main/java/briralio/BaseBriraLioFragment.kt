package briralio

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.animation.arrows.ArrowsAnimationController
import app.animation.arrows.ArrowsAnimationModel
import app.logging.core.LoggerHolder
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm

/**
 * Subclasses supply the views. This base links the arrow animation state to them and binds the
 * alarm passed as "alarmExtra".
 */
abstract class BaseBriraLioFragment: Fragment() {
    abstract val divider: View
    abstract val closeScreenButton: AppCompatTextView
    abstract val taskList: List<List<View>>
    abstract val closeIcon: View
    abstract val timeLabel: TextView
    abstract val counterLabel: TextView
    abstract val taskLayout: LinearLayout
    abstract val buttonLayout: LinearLayout
    @JvmField val viewModelState = ArrowsAnimationModel()
    val helperState = ArrowsAnimationController()

    abstract fun bindAlarm(scheduledAlarm: ScheduledAlarm)

    /**
     * Runs when the falling animation ends. Requires the host to be a BaseBriraLioActivity, or
     * the cast throws.
     */
    open fun onButtonReachedBottom(ignored: Void?) {
        val activity = activity as BaseBriraLioActivity
        LoggerHolder.logger.info("app.BaseBriraLioActivity", "onButtonReachedBottom", null)
        if (activity.zaltaTec.active) activity.zaltaTec.stopAndClear()
        // Without a bound service nothing is dispatched and the alarm is not shown again; only a
        // warning is logged.
        if (activity.serviceBound) {
            activity.ongoingAlarmService.dispatchEvent(AlarmFinishedHandler)
            activity.briraLioActivityHelper.showAlarm(
                activity,
                activity.scheduledAlarm!!
            )
        } else {
            LoggerHolder.logger.warn("app.BaseBriraLioActivity", "no service bound!", null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // alphaData carries the button's animated y position (see TouchDragListener).
        viewModelState.alphaData.observe(viewLifecycleOwner, ButtonYAnimator(this))

        // Below the anchor (risingAlpha) the close icon fades in and the time and tasks out; above
        // it (fallingAlpha) the divider fades in and the counter and buttons out.
        viewModelState.risingAlpha.observe(viewLifecycleOwner, BottomLayoutAlphaFunction(this))
        viewModelState.fallingAlpha.observe(viewLifecycleOwner, TopLayoutAlphaFunction(this))

        // Released at the top: snooze; at the bottom: dismiss.
        viewModelState.risingEvent.observe(viewLifecycleOwner, ReachedTopFunction(this))
        viewModelState.fallingEvent.observe(viewLifecycleOwner, ReachedBottomFunction(this))
        // All views of one arrow level share the level's alpha.
        helperState.arrowsInfo.observe(viewLifecycleOwner, ArrowLevelAlphaFunction(this))

        val arguments = arguments
        if (arguments != null) {
            val scheduledAlarm = arguments.getParcelable<ScheduledAlarm>("alarmExtra")
            scheduledAlarm?.let { bindAlarm(it) }
        }

        closeScreenButton.setOnTouchListener(TouchDragListener(this))
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
