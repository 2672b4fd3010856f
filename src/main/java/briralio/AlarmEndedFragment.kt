/*
 * Shows the screen that follows an ended alarm: the alarm name, optional reminder text, an
 * awake-test notice, upcoming alarms and a close countdown driven by an activity-scoped
 * AlarmEndedViewModel. The arguments decide whether the fragment waits (waitingForAdToClose) or
 * starts the countdown at once. When the countdown's seconds turn null, the screen closes unless
 * it is waiting. The flag shouldFinishOnStop ties this together: once the countdown has started,
 * or the button was pressed while waiting, leaving the screen removes the task and the close
 * button finishes the activity.
 */
package briralio

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.binding.AlarmEndedBinding
import app.logging.core.LoggerHolder
import alarm.reminderMode
import alarmutil.isReminderEnabled
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.alarm.Reminder
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import app.prefs.SettingsHub
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import org.kodein.di.provider
import org.threeten.bp.ZonedDateTime
import java.util.concurrent.TimeUnit

internal class AlarmEndedFragment : Fragment(), DIAware {
    override val di by closestDI()
    internal val settings: SettingsHub by instance()
    private lateinit var alarmEndedFragmentViewModel: AlarmEndedViewModel
    internal var binding: AlarmEndedBinding? = null
    internal val nowZonedDateTime: () -> ZonedDateTime by provider()
    private var shouldFinishOnStop = false
    private var awakeTestInfo: String? = null
    private var textScale = 1.0f

    // Countdown length grows with long reminder texts and is rounded up to full tens of seconds.
    fun startCountdown() {
        // Worked example: with no long reminder, textScale is 1.0, giving 10 seconds. A
        // 350-character reminder gives 1.75, truncated to 17, then rounded up to 20 seconds. The
        // second argument evaluates to 1.
        alarmEndedFragmentViewModel.startCountdown(((10 * textScale).toInt().let { if (it % 10 != 0) 10 * (1 + it / 10) else it }), TimeUnit.SECONDS.toSeconds(1L).toInt())
        // From here on, stopping the fragment ends the task instead of leaving it in the
        // background.
        shouldFinishOnStop = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The ViewModel is scoped to the activity, so the countdown state outlives this fragment's
        // view and is shared within the activity.
        alarmEndedFragmentViewModel = ViewModelProvider(requireActivity()).get(AlarmEndedViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = AlarmEndedBinding.inflate(inflater, container, false)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is already gone here; any later binding!! access would throw.
        binding = null
    }

    override fun onStop() {
        super.onStop()
        // The task is only removed once the countdown has started or the user armed closing while
        // waiting; otherwise stopping leaves the activity alone.
        if (shouldFinishOnStop) {
            val activity = activity ?: return
            if (!activity.isFinishing) {
                activity.finishAndRemoveTask()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LoggerHolder.logger.debug("app.AlarmEndedFragment", "onViewCreated", null)

        fun reachedBottom() {
            shouldFinishOnStop = true
        }

        fun closeScreen() {
            if (shouldFinishOnStop) activity?.finish()
        }

        val arguments = arguments
        // waiting is the result of this block, the waitingForAdToClose argument; with no arguments
        // at all it is false.
        val waiting = arguments?.run {
            getParcelable<ScheduledAlarm>("alarmExtra")?.let {
                val alarm = it.alarm
                // The reminder is shown here only for the AFTER modes; DURING alone leaves the
                // label hidden.
                if (alarm.isReminderEnabled() && (alarm.reminderMode == Reminder.Mode.AFTER || alarm.reminderMode == Reminder.Mode.DURING_AND_AFTER)) {
                    val reminder = alarm.config.reminder
                    val reminderText = reminder?.text
                    if (reminder != null && reminderText != null) {
                        binding!!.reminderLabel.apply {
                            text = reminderText
                            visibility = View.VISIBLE
                        }
                        // Only texts over 200 characters stretch the countdown, e.g. 400
                        // characters gives a scale of 2.0 and 20 seconds.
                        if (reminderText.length > 200) {
                            textScale = reminderText.length.toFloat() / 200
                        }
                    } else {
                        binding!!.reminderLabel.visibility = View.GONE
                    }
                } else {
                    binding!!.reminderLabel.visibility = View.GONE
                }

                binding!!.alarmNameLabel.text = it.alarm.config.name
            }

            // This value is a minute count; 0 or a missing extra means no awake test, and the
            // plural string is chosen by that count.
            val awakeTestAlarm = getInt("awakeTestScheduledExtra", 0)
            if (awakeTestAlarm > 0) {
                awakeTestInfo = getString(R.string.alarm_ended_awake_test_info_label, resources.getQuantityString(R.plurals.unit_minute_accusative, awakeTestAlarm, awakeTestAlarm))

                binding!!.awakeTestInfoTextView.text = awakeTestInfo
                binding!!.awakeTestInfoLayout.visibility = View.VISIBLE
            }

            getBoolean("waitingForAdToClose", false)
        } ?: false

        alarmEndedFragmentViewModel.alarms.observe(LifecycleOwnerDispatcher(this, 0), NextAlarmBinder(this))

        // A null seconds value means the countdown has run out.
        alarmEndedFragmentViewModel.seconds.observe(FragmentLifecycleOwner(this, 0)) { secondsLeft ->
            if (secondsLeft != null) {
                binding!!.screenCloseCounterLabel.text = getString(R.string.alarm_ended_close_screen_counter, secondsLeft.toString())
            } else {
                binding!!.screenCloseCounterLabel.text = getString(R.string.alarm_ended_closing_screen_label)
                // While waiting, the screen stays open until the button arms and closes it.
                if (!waiting) closeScreen()
            }
        }

        // While waiting and not yet armed, the first press only arms closing; a second press
        // finishes the activity.
        binding!!.closeScreenButton.setOnClickListener {
            if (shouldFinishOnStop) {
                closeScreen()
            } else if (waiting) {
                reachedBottom()
            }
        }

        // Waiting skips the countdown entirely, so the awake-test notice is also surfaced as a
        // toast.
        if (waiting) {
            awakeTestInfo?.let {
                Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
            }
        } else {
            startCountdown()
        }

        binding!!.reminderLabel.isSelected = true
    }
}
