/*
 * Holds typed references to the order setting screen's views: a NestedScrollView root holding a
 * toolbar, a level SeekBar with its title, a grid TableLayout and images. Nothing is looked up or
 * checked here.
 */
package com.velvatro.alarmclock.databinding

import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding

/**
 * Views of fragment_order_setting (ordersetting.OrderSettingFragment).
 */
class FragmentOrderSettingBinding(
    private val rootView: NestedScrollView,
    val cornerBottomRight: ImageView,
    val cornerTopLeft: ImageView,
    val fragmentContainer: ConstraintLayout,
    val gridLayout: TableLayout,
    val iconBackground: ImageView,
    val iconBackground2: ImageView,
    val infoBtn: ImageView,
    val level: SeekBar,
    val levelTitle: TextView,
    val orderSettingToolbar: Toolbar
) : ViewBinding {
    /**
     * Returns the NestedScrollView given to the constructor.
     */
    override fun getRoot(): NestedScrollView = rootView
}
