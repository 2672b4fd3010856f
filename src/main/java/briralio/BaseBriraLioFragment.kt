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
        viewModelState.alphaData.observe(viewLifecycleOwner) { animatedY ->
            closeScreenButton.y = animatedY
        }

        // Fades everything except the button layout, which rises in on its own channel.
        viewModelState.fallingAlpha.observe(viewLifecycleOwner) { animatedAlpha ->
            animatedAlpha.let {
                divider.alpha = it
                timeLabel.alpha = it
                taskLayout.alpha = it
                closeIcon.alpha = it
            }
        }

        viewModelState.risingAlpha.observe(viewLifecycleOwner) { animatedAlpha ->
            buttonLayout.alpha = animatedAlpha
        }

        // Pins the button layout to fully opaque once rising ends, whatever the last animated
        // value was.
        viewModelState.risingEvent.observe(viewLifecycleOwner) { buttonLayout.alpha = 1f }
        viewModelState.fallingEvent.observe(viewLifecycleOwner) { onButtonReachedBottom(it) }
        // All views of one arrow level share the level's alpha.
        helperState.arrowsInfo.observe(viewLifecycleOwner) { arrowsInfo ->
            taskList[arrowsInfo.arrowsLevel].forEach { view -> view.alpha = arrowsInfo.alphaValue }
        }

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
