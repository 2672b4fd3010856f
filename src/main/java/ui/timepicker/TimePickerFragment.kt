/*
 * Hosts a spinner TimePicker with four buttons that step the hour by one and the minutes by five,
 * and supplies the shown time to TimePickerDialogFragment through TimeInfoProvider. onCreate reads
 * the starting hour, minute and 24-hour mode from the arguments. onCreateView inflates the layout
 * and builds the binding by hand, throwing if any required view is absent. onViewCreated pushes
 * the starting values into the picker and wires the buttons. The binding exists only between
 * onCreateView and onDestroyView, so getTimeInfo and the button handlers need a live view.
 */
package ui.timepicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TimePicker
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.alarm.format.AlarmTimeTextFormatter
import app.binding.FragmentTimePickerBinding
import com.velvatro.alarmclock.R
import timepicker.TimeInfo
import timepicker.TimePickerDialogFragment

class TimePickerFragment : Fragment(),
    TimePickerDialogFragment.TimeInfoProvider {

    private var binding: FragmentTimePickerBinding? = null

    /**
     * Starting time of 12:15, used when the arguments carry no TimeInfo.
     */
    private var hours = 12
    private var minutes = 15
    private var use24HourMode = false

    override fun getTimeInfo(): TimeInfo {
        // Reads straight from the picker, so the result reflects any button presses. The !! throws
        // if this is called after onDestroyView has cleared the binding.
        val p = AlarmTimeTextFormatter.getTime(binding!!.timePicker)
        return TimeInfo(p.first, p.second)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing or null TimeInfo keeps the 12:15 default. A missing 24-hour key gives
            // getBoolean's default of false.
            val timeInfo = it.getParcelable("TimeInfoKey") as TimeInfo?
            if (timeInfo != null) {
                hours = timeInfo.hour
                minutes = timeInfo.minute
            }
            use24HourMode = it.getBoolean("Time24hModeKey")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.time_picker_spinner, viewGroup, false)
        // Id of the first required view that is missing, reported in the exception below
        var id = R.id.spinnerTimePicker
        val timePicker = ViewBindings.findChildViewById<TimePicker>(view, R.id.spinnerTimePicker)
        if (timePicker != null) {
            id = R.id.timePickerAddHoursButton
            val addHoursButton = ViewBindings.findChildViewById<Button>(view, R.id.timePickerAddHoursButton)
            if (addHoursButton != null) {
                id = R.id.timePickerAddMinutesButton
                val addMinutesButton = ViewBindings.findChildViewById<Button>(view, R.id.timePickerAddMinutesButton)
                if (addMinutesButton != null) {
                    // The layout root must be a LinearLayout; any other root makes this cast
                    // throw.
                    val layout = view as LinearLayout
                    id = R.id.timePickerSubtractHoursButton
                    val subtractHoursButton =
                        ViewBindings.findChildViewById<Button>(view, R.id.timePickerSubtractHoursButton)
                    if (subtractHoursButton != null) {
                        id = R.id.timePickerSubtractMinutesButton
                        val subtractMinutesButton =
                            ViewBindings.findChildViewById<Button>(view, R.id.timePickerSubtractMinutesButton)
                        if (subtractMinutesButton != null) {
                            binding = FragmentTimePickerBinding(
                                layout,
                                timePicker,
                                addHoursButton,
                                addMinutesButton,
                                subtractHoursButton,
                                subtractMinutesButton,
                            )
                            return layout
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy while the fragment instance lives on.
        binding = null
    }

    override fun onViewCreated(
        view: View,
        bundle: Bundle?,
    ) {
        super.onViewCreated(view, bundle)

        val binding = binding!!
        val timePicker = binding.timePicker

        AlarmTimeTextFormatter.setTime(timePicker, hours, minutes)
        timePicker.setIs24HourView(use24HourMode)

        binding.addHoursButton.also {
            it.text = getString(R.string.time_picker_plus_hours, 1)
            // advance the shown hour by one, wrapping around midnight
            it.setOnClickListener {
                // Example: 23 + 1 = 24, and 24 % 24 = 0, so 23:xx becomes 0:xx.
                AlarmTimeTextFormatter.setTime(timePicker, (AlarmTimeTextFormatter.getTime(timePicker).first + 1) % 24)
            }
        }

        binding.subtractHoursButton.also {
            it.text = getString(R.string.time_picker_minus_hours, 1)
            // step the hour back by one, wrapping around midnight
            it.setOnClickListener {
                // Adding 24 before the modulo keeps the value non-negative, for example (0 - 1 +
                // 24) % 24 = 23.
                AlarmTimeTextFormatter.setTime(timePicker, (AlarmTimeTextFormatter.getTime(timePicker).first - 1 + 24) % 24)
            }
        }

        binding.addMinutesButton.also {
            it.text = getString(R.string.time_picker_plus_minutes, 5)
            // step the minutes forward by five, carrying into the hour on wrap
            it.setOnClickListener {
                val minute = (AlarmTimeTextFormatter.getTime(timePicker).second + 5) % 60
                // With a step of five and minutes 0 to 59, a result of 4 or less can only come
                // from wrapping past 60. For example, 23:57 gives (57 + 5) % 60 = 2, so the hour
                // also advances and the time becomes 0:02.
                if (minute <= 4) {
                    AlarmTimeTextFormatter.setTime(timePicker, (AlarmTimeTextFormatter.getTime(timePicker).first + 1) % 24, minute)
                } else {
                    AlarmTimeTextFormatter.setTime(timePicker, minute = minute)
                }
            }
        }

        binding.subtractMinutesButton.also {
            it.text = getString(R.string.time_picker_minus_minutes, 5)
            // step the minutes back by five, borrowing from the hour on wrap
            it.setOnClickListener {
                val minute = (AlarmTimeTextFormatter.getTime(timePicker).second - 5 + 60) % 60
                // A result of 55 or more can only come from wrapping below zero. For example, 0:03
                // gives (3 - 5 + 60) % 60 = 58, so the hour also steps back and the time becomes
                // 23:58.
                if (minute >= 55) {
                    AlarmTimeTextFormatter.setTime(timePicker, (AlarmTimeTextFormatter.getTime(timePicker).first - 1 + 24) % 24, minute)
                } else {
                    AlarmTimeTextFormatter.setTime(timePicker, minute = minute)
                }
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
