/*
 * Builds an hour field, a minute field and an AM/PM button in code, and seeds them from the
 * fragment arguments read in onCreate. Every text change or AM/PM tap runs update. update accepts
 * the typed values only when both parse and fall in range, stores them in 24-hour form and passes
 * them to callback. getTimeInfo returns the last accepted pair, so invalid input leaves the
 * earlier time in place.
 */
package com.belmenix.icantwakeup.ui.timepicker.keyboard

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import timepicker.TimeInfo
import timepicker.TimePickerDialogFragment

/**
 * Keyboard picker of TimePickerDialogFragment: hour and minute typed as numbers, plus an AM/PM
 * button in 12-hour mode. Each valid edit is passed to callback.
 */
class KeyboardTimePickerFragment : Fragment(), TimePickerDialogFragment.TimeInfoProvider {

    var callback: ((TimeInfo) -> Unit)? = null

    /**
     * Kept in 24-hour form (0 to 23) in both modes; these defaults stand when there are no
     * arguments or the keys are absent.
     */
    private var hour = 12
    private var minute = 15
    private var is24hMode = false

    override fun getTimeInfo(): TimeInfo = TimeInfo(hour, minute)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            hour = it.getInt("KeyboardTimePickerFragment_InitialHour", hour)
            minute = it.getInt("KeyboardTimePickerFragment_InitialMinute", minute)
            is24hMode = it.getBoolean("KeyboardTimePickerFragment_Is24hMode")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val themeResId = arguments?.getInt("KeyboardTimePickerFragment_ThemeResIdKey") ?: 0
        val context = if (themeResId != 0) ContextThemeWrapper(requireContext(), themeResId) else requireContext()
        // Converts the stored hour to a 12-hour label: 0 gives (0 + 11) % 12 + 1 = 12, 13 gives 1,
        // and 12 gives 12.
        val hourText = numberField(context, if (is24hMode) hour else (hour + 11) % 12 + 1)
        val minuteText = numberField(context, minute)
        val amPmButton = Button(context).apply {
            visibility = if (is24hMode) View.GONE else View.VISIBLE
            // This only sets the starting label; after that the button text itself is the AM/PM
            // state that update reads.
            text = if (hour < 12) "AM" else "PM"
        }

        fun update() {
            val typedHour = hourText.text.toString().toIntOrNull() ?: return
            val typedMinute = minuteText.text.toString().toIntOrNull() ?: return
            // The length filter allows up to 99, so minutes from 60 to 99 are rejected here; an
            // empty field has already returned through toIntOrNull.
            if (typedMinute !in 0..59) return
            val newHour = if (is24hMode) {
                typedHour.takeIf { it in 0..23 } ?: return
            } else {
                if (typedHour !in 1..12) return
                // 12 AM maps to 0 and 12 PM to 12 because 12 % 12 is 0; 3 PM gives 3 + 12 = 15.
                typedHour % 12 + if (amPmButton.text == "PM") 12 else 0
            }
            hour = newHour
            minute = typedMinute
            callback?.invoke(TimeInfo(hour, minute))
        }

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = update()
        }
        // The watchers are added after the fields are filled, so the initial values do not fire
        // callback.
        hourText.addTextChangedListener(watcher)
        minuteText.addTextChangedListener(watcher)
        amPmButton.setOnClickListener {
            amPmButton.text = if (amPmButton.text == "AM") "PM" else "AM"
            update()
        }

        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            addView(hourText)
            addView(TextView(context).apply { text = ":" })
            addView(minuteText)
            addView(amPmButton)
        }
    }

    private fun numberField(context: android.content.Context, value: Int) = EditText(context).apply {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(2))
        gravity = Gravity.CENTER
        setEms(2)
        setText(String.format("%02d", value))
    }
}
