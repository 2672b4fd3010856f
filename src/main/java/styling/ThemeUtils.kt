package styling

import android.content.Context
import android.graphics.PorterDuff
import android.widget.ImageView
import com.google.android.material.color.MaterialColors
import com.velvatro.alarmclock.R

object ThemeUtils {
    /**
     * Tints the task icon's two background images and the two corner images with the theme's
     * accent colour on settings screens (settings = true), else with its task background colour.
     */
    fun applyIconBackground(
        context: Context,
        iconBackground: ImageView,
        iconBackground2: ImageView,
        cornerTopLeft: ImageView,
        cornerBottomRight: ImageView,
        settings: Boolean
    ) {
        val color = MaterialColors.getColor(context, if (settings) R.attr.colorAccent else R.attr.primaryTaskBackgroundColor, 0)
        listOf(iconBackground, iconBackground2, cornerTopLeft, cornerBottomRight).forEach {
            it.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }
}
