/*
 * RelativeLayout that inflates view_sample_button into itself on construction, with no attributes
 * or default style.
 */
package ui.widget

import android.view.ContextThemeWrapper
import android.widget.RelativeLayout
import com.velvatro.alarmclock.R

class SampleButtonLayout(context: ContextThemeWrapper) : RelativeLayout(context, null, 0) {

    init {
        inflate(getContext(), R.layout.view_sample_button, this)
    }
}
