/*
 * Builds the alarm dismiss screen. onCreateView inflates the layout by hand, looks up each
 * required child by id, wraps them in FragmentAlarmTerminateBinding, and fills taskList with arrow
 * pairs. The overridden properties hand these views to BaseBriraLioFragment. bindAlarm then fills
 * the reminder label, snooze hint and alarm name from a ScheduledAlarm and writes hideSnooze and
 * active into viewModelState. Every view getter dereferences binding with !!, so calls must fall
 * between onCreateView and onDestroyView.
 */
package briralio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import alarm.reminderMode
import alarmutil.isReminderEnabled
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import app.binding.FragmentAlarmTerminateBinding
import app.logging.core.LoggerHolder
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.alarm.Reminder
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm

class AlarmTerminateFragment : BaseBriraLioFragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView, so any getter below throws outside that
     * window.
     */
    var binding: FragmentAlarmTerminateBinding? = null

    /**
     * Holds up/down arrow pairs for the base class. It is filled once per view creation and
     * cleared on destroy, so a recreated view does not stack duplicate pairs.
     */
    override val taskList = arrayListOf<List<ImageView>>()

    override val taskLayout: LinearLayout get() = binding!!.arrowsDownContainer
    override val buttonLayout: LinearLayout get() = binding!!.arrowsUpContainer
    override val closeIcon: View get() = binding!!.bottomCircle
    override val closeScreenButton: AppCompatTextView get() = binding!!.circleButton
    override val timeLabel: TextView get() = binding!!.textDown
    /**
     * Returns the same view as textUp, so the base class's counter and the snooze hint share one
     * label.
     */
    override val counterLabel: TextView get() = textUp
    override val divider: View get() = binding!!.topCircle

    val textUp: TextView get() = binding!!.textUp

    override fun bindAlarm(alarm: ScheduledAlarm) {
        with(alarm.alarm) {
            // The reminder shows only when it is enabled, its mode is DURING or DURING_AND_AFTER,
            // and it has text. Otherwise the label is made invisible, which keeps its layout
            // space.
            if (isReminderEnabled() &&
                (reminderMode == Reminder.Mode.DURING || reminderMode == Reminder.Mode.DURING_AND_AFTER)
            ) {
                val reminderText = config.reminder?.text
                if (reminderText != null) {
                    binding!!.reminderLabel.text = reminderText
                    binding!!.reminderLabel.isVisible = true
                } else {
                    binding!!.reminderLabel.isInvisible = true
                }
            } else {
                binding!!.reminderLabel.isInvisible = true
            }
            // Snooze is offered while snoozes of the configured number are left.
            if (config.snooze != null && config.snooze!!.enabled &&
                (alarm.snoozeState?.snoozesConsumed ?: 0) < config.snooze!!.freeSnoozesCount
            ) {
                viewModelState.hideSnooze = false
                // Integer division truncates whole minutes, so 300 seconds gives 5, 90 gives 1 and
                // 45 gives 0. The count picks the plural form and fills the drag-up text.
                val snoozeDuration = (config.snooze!!.snoozeDuration.seconds / 60L).toInt()
                textUp.text = getString(
                    R.string.alarm_terminate_fragment_drag_up_description,
                    resources.getQuantityString(R.plurals.unit_minute, snoozeDuration, snoozeDuration)
                )
                buttonLayout.isVisible = true
                textUp.isVisible = true
            } else {
                viewModelState.hideSnooze = true
                // No drag up without a snooze to offer, as on the awake test screen.
                viewModelState.active = false
                // Invisible rather than gone, so the arrows and hint hide without shifting the
                // rest of the layout.
                buttonLayout.isInvisible = true
                textUp.isInvisible = true
            }
            binding!!.alarmNameLabel.text = config.name
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached to the container here, because the fragment returns it to be
        // attached by the framework.
        val v = inflater.inflate(R.layout.fragment_alarm_terminate, container, false)

        // Finds a required child view, failing with its resource name when it is missing
        fun requireChild(id: Int): View =
            ViewBindings.findChildViewById<View>(v, id)
                ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))

        val alarmNameLabel = requireChild(R.id.alarmNameLabel) as TextView
        val arrowDownFirst = requireChild(R.id.arrowDownFirst) as ImageView
        val arrowDownSecond = requireChild(R.id.arrowDownSecond) as ImageView
        val arrowDownThird = requireChild(R.id.arrowDownThird) as ImageView
        val arrowUpFirst = requireChild(R.id.arrowUpFirst) as ImageView
        val arrowUpSecond = requireChild(R.id.arrowUpSecond) as ImageView
        val arrowUpThird = requireChild(R.id.arrowUpThird) as ImageView
        val arrowsDownContainer = requireChild(R.id.arrowsDownContainer) as LinearLayout
        val arrowsUpContainer = requireChild(R.id.arrowsUpContainer) as LinearLayout
        val bottomCircle = requireChild(R.id.bottomCircle)
        val circleButton = requireChild(R.id.circleButton) as AppCompatTextView
        val reminderLabel = requireChild(R.id.reminderLabel) as TextView
        val textDown = requireChild(R.id.textDown) as TextView
        val textUp = requireChild(R.id.textUp) as TextView
        val topCircle = requireChild(R.id.topCircle)

        // The root is cast to LinearLayout, so this throws if the layout's root is any other type.
        binding = FragmentAlarmTerminateBinding(
            v as LinearLayout, alarmNameLabel, arrowDownFirst, arrowDownSecond, arrowDownThird,
            arrowUpFirst, arrowUpSecond, arrowUpThird, arrowsDownContainer, arrowsUpContainer,
            bottomCircle, circleButton, reminderLabel, textDown, textUp, topCircle
        )
        // Each entry pairs an up arrow with the down arrow at the same position
        taskList.add(listOf(arrowUpFirst, arrowDownFirst))
        // binding fields hold the same views as the locals above. Position n pairs the nth up
        // arrow with the nth down arrow, giving three pairs.
        taskList.add(listOf(binding!!.arrowUpSecond, binding!!.arrowDownSecond))
        taskList.add(listOf(binding!!.arrowUpThird, binding!!.arrowDownThird))
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the pairs so they do not hold views from a destroyed hierarchy and are not
        // duplicated on the next onCreateView.
        taskList.clear()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerHolder.logger.debug("app.AlarmTerminateFragment", "onViewCreated (act: ${activity?.hashCode()})", null)
        // A selected TextView can run marquee scrolling when its layout sets that ellipsize mode,
        // so long reminder text can scroll.
        binding!!.reminderLabel.isSelected = true
    }
}
