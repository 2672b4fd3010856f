package app.binding

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * Views of item_math_equation (EquationAdapter, which looks them up itself).
 */
class ItemMathEquationBinding(
    private val rootView: RelativeLayout,
    val equation: TextView
) : ViewBinding {

    override fun getRoot(): RelativeLayout = rootView
}
