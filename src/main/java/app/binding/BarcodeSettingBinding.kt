/*
 * Typed holder for the barcode settings screen's views, rooted at a NestedScrollView. It has no
 * inflate or bind of its own, so whoever constructs it must supply every one of the seventeen
 * views.
 */
package app.binding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Views of fragment_barcode_setting (barcode.BarcodeSettingsFragment).
 */
class BarcodeSettingBinding(
    private val rootView: NestedScrollView,
    val addBtn: LinearLayout,
    val barcode: RecyclerView,
    val barcodeSettingToolbar: Toolbar,
    val barcodesInfoNoSkip: TextView,
    val cornerBottomRight: ImageView,
    val cornerTopLeft: ImageView,
    val emptyText: TextView,
    val iconBackground: ImageView,
    val iconBackground2: ImageView,
    val infoBtn: ImageView,
    val penaltySeekbar: SeekBar,
    val penaltySettingsBlock: RelativeLayout,
    val penaltyValue: TextView,
    val randomSwitch: Switch,
    val requiredBarcodeCountBlock: RelativeLayout,
    val requiredCountSeekbar: SeekBar,
    val requiredCountValue: TextView
) : ViewBinding {
    /**
     * Returns the scroll view given to the constructor. Nothing here checks that the other fields
     * lie inside it.
     */
    override fun getRoot(): NestedScrollView = rootView
}
