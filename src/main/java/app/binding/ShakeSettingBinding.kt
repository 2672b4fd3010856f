/*
 * Binding for the shake task's settings page: force and time seek bars with their value texts, an
 * info button, a toolbar, and corner and background images in a NestedScrollView root. No inflate
 * or bind is declared.
 */
package app.binding

import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding

/**
 * Views of fragment_shake_setting (shake.ShakeSettingFragment, which looks them up itself).
 */
class ShakeSettingBinding(
    private val rootView: NestedScrollView,
    val cornerBottomRight: ImageView,
    val cornerTopLeft: ImageView,
    val forceSeekBar: SeekBar,
    val forceValue: TextView,
    val iconBackground: ImageView,
    val iconBackground2: ImageView,
    val infoBtn: ImageView,
    val shakeSettingToolbar: Toolbar,
    val timeSeekBar: SeekBar,
    val timeValue: TextView
) : ViewBinding {

    /**
     * Returns the NestedScrollView passed to the constructor.
     */
    override fun getRoot(): NestedScrollView = rootView
}
