/*
 * Base ConstraintLayout that sets its own height from the width it is given. Subclasses supply
 * widthToHeightRatio, and onMeasure turns it into an exact height spec before normal constraint
 * measurement runs.
 */
package app.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

abstract class AspectRatioView : ConstraintLayout {

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    /**
     * Subclasses supply the factor, and it is multiplied by the width, so 2.0 makes the view twice
     * as tall as it is wide.
     */
    abstract val widthToHeightRatio: Float

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val fixedWidth = MeasureSpec.getSize(widthMeasureSpec)
        val widthRatio = fixedWidth.toFloat()
        // Example: width 1080 px and ratio 0.5 give height 540. Any fraction is dropped by toInt,
        // and the incoming height spec is ignored entirely.
        val heightRatio = widthToHeightRatio * widthRatio
        val fixedHeight = heightRatio.toInt()
        val proportionalSpec: Int = MeasureSpec.makeMeasureSpec(
            fixedHeight,
            MeasureSpec.EXACTLY
        )
        super.onMeasure(widthMeasureSpec, proportionalSpec)
    }
}
