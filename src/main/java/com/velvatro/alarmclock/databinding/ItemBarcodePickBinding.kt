/*
 * Holds typed references to one barcode pick row, a RelativeLayout root with a checkbox, a code
 * number and a name; nothing is looked up or checked here.
 */
package com.velvatro.alarmclock.databinding

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.viewbinding.ViewBinding

/**
 * Views of item_barcode_pick (ui.barcodepick.BarcodeAdapter).
 */
class ItemBarcodePickBinding(
    private val rootView: RelativeLayout,
    val checkbox: AppCompatCheckBox,
    val codeNumber: TextView,
    val name: TextView
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
