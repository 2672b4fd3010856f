/*
 * TextView that always measures square and can be marked selected, which tints its background with
 * the theme's colorAccent.
 */
package ui.widget

import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import com.velvatro.alarmclock.R

open class SquareButton @JvmOverloads constructor(context: ContextThemeWrapper, attrs: AttributeSet? = null, defStyle: Int = 0) :
    TextView(context, attrs, defStyle) {

    var squareButtonSelected = false

    fun select() {
        squareButtonSelected = true
        val typedValue = TypedValue()
        // resolveRefs true follows references, so data holds the final color value.
        context.theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
        val primaryColor = typedValue.data
        // SRC_IN replaces the drawable's colors with the accent but keeps its shape; with no
        // background only the flag changes.
        background?.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is used for both axes, then forced to width by width; for example, a
        // 120px wide spec gives 120x120 whatever the height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        val measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
