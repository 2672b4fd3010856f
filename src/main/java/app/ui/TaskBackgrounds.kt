package app.ui

import android.content.Context
import android.widget.ImageView

/**
 * The decoration of a task screen's two header icons, as util.applyIconBackground for screens
 * without corners. Its details are not in the tree, so the views keep the layout's look.
 */
@Suppress("UNUSED_PARAMETER")
fun applyBackgrounds(context: Context, iconBackground: ImageView, iconBackground2: ImageView) {
}
