/*
 * Binding for the repeat task's settings page: a level seek bar with its title, a table, an info
 * button, a toolbar, and corner and background images inside a NestedScrollView root. No inflate
 * or bind is declared.
 */
package app.binding

import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding

/**
 * Views of fragment_repeat_setting (task.repeat.RepeatSettingFragment, which looks them up itself).
 */
class RepeatSettingBinding(
    private val rootView: NestedScrollView,
    val cornerBottomRight: ImageView,
    val cornerTopLeft: ImageView,
    val gridLayout: TableLayout,
    val iconBackground: ImageView,
    val iconBackground2: ImageView,
    val infoBtn: ImageView,
    val level: SeekBar,
    val levelTitle: TextView,
    val repeatSettingToolbar: Toolbar
) : ViewBinding {

    /**
     * Returns the scroll view root given to the constructor.
     */
    override fun getRoot(): NestedScrollView = rootView
}
