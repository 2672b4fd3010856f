/*
 * Binding that holds a time picker plus add and subtract buttons for hours and minutes under a
 * LinearLayout root; it declares no inflate or bind.
 */
package app.binding

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TimePicker
import androidx.viewbinding.ViewBinding

/**
 * Views of time_picker_spinner (ui.timepicker.TimePickerFragment, which looks them up itself).
 */
class FragmentTimePickerBinding(
    private val rootView: LinearLayout,
    val timePicker: TimePicker,
    val addHoursButton: Button,
    val addMinutesButton: Button,
    val subtractHoursButton: Button,
    val subtractMinutesButton: Button
) : ViewBinding {
    /**
     * Returns the LinearLayout given to the constructor.
     */
    override fun getRoot(): LinearLayout = rootView
}
