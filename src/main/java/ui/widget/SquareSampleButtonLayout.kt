/*
 * Same content as SampleButtonLayout, but square, with the side taken from the height spec.
 */
package ui.widget

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.RelativeLayout
import com.velvatro.alarmclock.R

class SquareSampleButtonLayout(context: ContextThemeWrapper) : RelativeLayout(context, null, 0) {

    init {
        inflate(getContext(), R.layout.view_sample_button, this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children measure with the real specs, then the layout is forced to height by height; for
        // example, a 90px height spec gives 90x90.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredHeight)
    }
}
