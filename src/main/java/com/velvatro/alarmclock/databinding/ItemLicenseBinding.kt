/*
 * Binds one licence row whose layout is a lone TextView, so getRoot and text return the same
 * object.
 */
package com.velvatro.alarmclock.databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * Views of item_license (LicenseListAdapter); the root is the text.
 */
class ItemLicenseBinding(
    private val rootView: TextView,
    val text: TextView
) : ViewBinding {

    override fun getRoot(): TextView = rootView

    companion object {
        fun bind(view: View): ItemLicenseBinding {
            // Throws ClassCastException if the view is not a TextView.
            val text = view as TextView
            return ItemLicenseBinding(text, text)
        }
    }
}
