/*
 * Holds the memory-setting screen's views, and bind looks each one up under an already inflated
 * root view. The lookups run in a fixed order. The first one that finds nothing ends the search
 * and causes a NullPointerException that names the missing resource.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of fragment_memory_setting (memorytask.MemorySettingFragment).
 */
class MemorySettingBinding(
    private val rootView: NestedScrollView,
    val cornerBottomRight: ImageView,
    val cornerTopLeft: ImageView,
    val gridLayout: TableLayout,
    val iconBackground: ImageView,
    val iconBackground2: ImageView,
    val infoBtn: ImageView,
    val level: SeekBar,
    val levelTitle: TextView,
    val memorySettingToolbar: Toolbar
) : ViewBinding {

    override fun getRoot(): NestedScrollView = rootView

    companion object {
        /**
         * Precondition: view must be a NestedScrollView, or the cast at the end throws
         * ClassCastException, even after all nine children are found.
         */
        fun bind(view: View): MemorySettingBinding {
            // missingId names the first view that is not found
            var missingId = 0
            // Stores the id before searching, so after a failed lookup missingId still holds that
            // id.
            fun <T : View> find(id: Int): T? {
                missingId = id
                return ViewBindings.findChildViewById(view, id)
            }
            // run gives the label for return@run: any null lookup leaves run and falls through to
            // the throw, while finding all nine views returns from bind itself. For example, if
            // level is absent, the six views before it are found, missingId ends as R.id.level,
            // and the message names that resource.
            run {
                val cornerBottomRight = find<ImageView>(R.id.corner_bottom_right) ?: return@run
                val cornerTopLeft = find<ImageView>(R.id.corner_top_left) ?: return@run
                val gridLayout = find<TableLayout>(R.id.grid_layout) ?: return@run
                val iconBackground = find<ImageView>(R.id.icon_background) ?: return@run
                val iconBackground2 = find<ImageView>(R.id.icon_background2) ?: return@run
                val infoBtn = find<ImageView>(R.id.info_btn) ?: return@run
                val level = find<SeekBar>(R.id.level) ?: return@run
                val levelTitle = find<TextView>(R.id.level_title) ?: return@run
                val memorySettingToolbar = find<Toolbar>(R.id.memorySettingToolbar) ?: return@run
                return MemorySettingBinding(
                    view as NestedScrollView, cornerBottomRight, cornerTopLeft, gridLayout, iconBackground,
                    iconBackground2, infoBtn, level, levelTitle, memorySettingToolbar
                )
            }
            // getResourceName throws Resources.NotFoundException if missingId is not a valid
            // resource id, for example if it were still 0.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
