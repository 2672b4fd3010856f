/*
 * Runs the alarm's tasks on the ringing screen. It builds TaskDataWrapper from the ScheduledAlarm
 * argument (the chosen tasks, the snoozes left and the reminder text), advances taskIndex on each
 * completion and signals the activity through ActivityViewModel events. The activity ViewModel is
 * fetched in onAttach, before the listeners and observers that use it can run.
 */
package briralio

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.logging.core.LoggerHolder
import app.taskcontainer.BaseTaskContainerFragment
import app.taskcontainer.BaseTaskFragment
import app.taskcontainer.TaskDataWrapper
import com.velvatro.alarmclock.R
import app.util.andVibrateSmall
import alarm.reminderMode
import alarmutil.isReminderEnabled
import com.belmenix.icantwakeup.model.entity.alarm.Reminder
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import app.prefs.SettingsHub
import org.kodein.di.instance
import kotlin.math.min

class TaskContainerFragment : BaseTaskContainerFragment() {
    private val settings: SettingsHub by instance()
    private lateinit var activityViewModel: ActivityViewModel
    // Closing resets the shown task, greys out the close icon and button and makes them inert, and
    // finishes the ringing screen.
    private val clickListener = View.OnClickListener {
        (childFragmentManager.findFragmentById(R.id.task_fragment) as? BaseTaskFragment)?.reloadContent()
        context?.let { context ->
            val inactiveColor = TypedValue().also { context.theme.resolveAttribute(R.attr.inactiveColor, it, true) }.data
            binding!!.closeIcon.apply { setColorFilter(inactiveColor, PorterDuff.Mode.MULTIPLY); setOnClickListener(null) }
            (binding!!.closeScreenButton as TextView).apply { setTextColor(inactiveColor); setOnClickListener(null) }
        }
        // Setting a value, even null, notifies the activity's observers; the payload is unused.
        activityViewModel.finishEvent.value = null
    }

    /**
     * Each call from the base class posts nextTaskEvent to the activity.
     */
    override val unitProvider = { activityViewModel.nextTaskEvent.value = null }

    override fun createTaskData(bundle: Bundle): TaskDataWrapper? {
        val scheduledAlarm = bundle.getParcelable<ScheduledAlarm>("alarmInstance")
        if (scheduledAlarm != null) {
            val taskConfig = scheduledAlarm.alarm.config.taskConfig
            // Keeps only configured tasks whose type is enabled and whose config is non-null, in
            // map iteration order.
            val tasks = taskConfig.taskConfigs.filter { it.key in taskConfig.taskTypes && it.value != null }.values.toList()
            // Example: with tasks [A,B,C,D] and a count of 2, a shuffle to [C,A,D,B] picks C and
            // A. If randomized, the result is [C,A]; otherwise it is filtered back to configured
            // order, [A,C]. A count of 10 is capped at 4.
            val shuffled = if (taskConfig.randomized || taskConfig.tasksToUseCount != null) tasks.toMutableList().apply { shuffle() } else tasks
            val take = if (taskConfig.tasksToUseCount != null) min(taskConfig.tasksToUseCount!!, tasks.size) else tasks.size
            // not randomized but limited: keep the configured order of the randomly picked tasks
            val final = when {
                taskConfig.randomized -> shuffled.take(take)
                taskConfig.tasksToUseCount != null -> tasks.filter { shuffled.take(take).contains(it) }
                else -> tasks
            }
            // With a snooze state, this is free snoozes minus consumed, e.g. 3−1=2, and the snooze
            // config must exist or !! throws. Without one, it is the free count if snoozing is
            // enabled, else 0.
            val snoozesLeft = scheduledAlarm.snoozeState?.run { scheduledAlarm.alarm.config.snooze!!.freeSnoozesCount - snoozesConsumed }
                    ?: scheduledAlarm.alarm.config.snooze?.run { if (enabled) freeSnoozesCount else null }
                    ?: 0
            val alarm = scheduledAlarm.alarm
            // Only the DURING modes show the reminder during tasks; an enabled reminder must be
            // non-null or !! throws.
            val reminderText = if (alarm.isReminderEnabled() && (alarm.reminderMode == Reminder.Mode.DURING || alarm.reminderMode == Reminder.Mode.DURING_AND_AFTER)) alarm.config.reminder!!.text else null
            return TaskDataWrapper(final, snoozesLeft, reminderText)
        }

        // Without an alarmInstance argument there is no task data.
        return null
    }

    override fun onTaskCompleted() {
        LoggerHolder.logger.debug("app.TaskContainerFragment", "taskCompletedSuccessfully", null)

        if (settings.volumeSetting.vibrateOnTasksEndPref.value) {
            context?.andVibrateSmall(settings.vibrationSetting.vibrationTypePref.value, -1)
        }

        // move to next task or exit
        if (taskIndex == data.tasks.size - 1) {
            // Example: with 3 tasks, completing index 2 ends the sequence instead of advancing.
            activityViewModel.allTasksDoneEvent.value = null
        } else {
            taskIndex++
            showTask()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Keeps this instance, and with it taskIndex and the task data, across configuration
        // changes.
        retainInstance = true

        // With no activity, activityViewModel stays uninitialized and any later access throws.
        activity?.let { activityViewModel = ViewModelProvider(it).get(ActivityViewModel::class.java) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.closeIcon.setOnClickListener(clickListener)
        binding!!.closeScreenButton.setOnClickListener(clickListener)

        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        activityViewModel.systemUiVisibility.observe(viewLifecycleOwner, Observer(::toggleTimeVisibilityWhenSystemUiStateChanges))
    }

    // the time label is shown only while the system UI is in low-profile mode
    private fun toggleTimeVisibilityWhenSystemUiStateChanges(visibility: Int) {
        // INVISIBLE rather than GONE keeps the label's layout space when the low-profile bit is
        // clear.
        binding!!.timeLabel.visibility = if ((visibility and View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) View.INVISIBLE else View.VISIBLE
    }
}
