/*
 * Typed holder for the math task settings screen's views under a NestedScrollView, including the
 * level and numberEqu seek bars and their labels. It offers no lookup of its own, so the caller
 * supplies each view.
 */
package app.binding

import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding

/**
 * Views of fragment_math_setting (app.math.MathSettingFragment, which looks them up itself).
 */
class FragmentMathSettingBinding(
    private val rootView: NestedScrollView,
    val cornerBottomRight: ImageView,
    val cornerTopLeft: ImageView,
    val exampleText: TextView,
    val iconBackground: ImageView,
    val iconBackground2: ImageView,
    val infoBtn: ImageView,
    val level: SeekBar,
    val levelTitle: TextView,
    val mathSettingToolbar: Toolbar,
    val numberEqu: SeekBar,
    val numberEquValue: TextView
) : ViewBinding {

    /**
     * Returns the scroll view given to the constructor as root.
     */
    override fun getRoot(): NestedScrollView = rootView
}
