package app.ui

import android.content.Context
import android.graphics.PorterDuff
import android.widget.ImageView
import com.google.android.material.color.MaterialColors
import com.velvatro.alarmclock.R

/**
 * Tints a task screen's two header icon backgrounds with the theme's task background colour, as
 * util.applyIconBackground does on task screens, for screens without corners.
 */
fun applyBackgrounds(context: Context, iconBackground: ImageView, iconBackground2: ImageView) {
    val color = MaterialColors.getColor(context, R.attr.primaryTaskBackgroundColor, 0)
    listOf(iconBackground, iconBackground2).forEach {
        it.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
}
