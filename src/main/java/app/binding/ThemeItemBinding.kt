package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Views of item_theme_chooser kept by ThemeAdapter, which looks them up itself; layout is the
 * root.
 */
class ThemeItemBinding(
    val bottomPartBackground: View,
    val fab: FloatingActionButton,
    val imageDayActive: TextView,
    val imageDayInactive: TextView,
    val imageGameActive: ImageView,
    val imageGameInactive: ImageView,
    val layout: RelativeLayout,
    val tvThemeName: TextView
) : ViewBinding {

    override fun getRoot(): RelativeLayout = layout
}
