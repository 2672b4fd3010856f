/*
 * Lets callers set a formatter lambda for the seek bar's value label at runtime; with no formatter
 * set, the plain number is shown.
 */
package com.belmenix.icantwakeup.util.preference

import android.content.Context
import android.util.AttributeSet
import com.velvatro.alarmclock.R

class ResponsiveSeekBarPreferenceWithCustomValueFormatting @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.seekBarPreferenceStyle,
    defStyleRes: Int = 0
) : ResponsiveSeekBarPreference(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Setting this does not redraw the label; it applies at the next label update.
     */
    var formatter: ((Int) -> String)? = null

    override fun formatValue(value: Int): String = formatter?.invoke(value) ?: value.toString()
}
