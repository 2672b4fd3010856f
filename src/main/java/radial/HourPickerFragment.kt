package radial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker
import androidx.fragment.app.Fragment
import app.alarm.format.AlarmTimeTextFormatter
import timepicker.TimeInfo
import timepicker.TimePickerDialogFragment

/**
 * Radial (clock face) picker of TimePickerDialogFragment. The host sets hour, minute, themeResId
 * and is24hMode before the fragment is added; themeResId is a style that sets the clock mode.
 */
class HourPickerFragment : Fragment(), TimePickerDialogFragment.TimeInfoProvider {

    var hour = 12
    var minute = 15
    var themeResId = 0
    var is24hMode = false

    private var timePicker: TimePicker? = null

    override fun getTimeInfo(): TimeInfo =
        timePicker?.let { AlarmTimeTextFormatter.getTime(it) }?.let { TimeInfo(it.first, it.second) }
            ?: TimeInfo(hour, minute)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TimePicker(requireContext(), null, 0, themeResId).also {
            it.setIs24HourView(is24hMode)
            AlarmTimeTextFormatter.setTime(it, hour, minute)
            timePicker = it
        }

    override fun onDestroyView() {
        super.onDestroyView()
        timePicker?.let { AlarmTimeTextFormatter.getTime(it) }?.let { (h, m) -> hour = h; minute = m }
        timePicker = null
    }
}
