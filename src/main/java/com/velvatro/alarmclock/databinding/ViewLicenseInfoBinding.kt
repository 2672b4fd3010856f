/*
 * Binds the licence info dialog layout, a LinearLayout holding an OK button and a text view; bind
 * finds okBtn, then text, and throws, naming the first one absent.
 */
package com.velvatro.alarmclock.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of view_license_info (LicenseInfoDialog).
 */
class ViewLicenseInfoBinding(
    private val rootView: LinearLayout,
    val okBtn: Button,
    val text: TextView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Inflated with no parent, so the root's layout parameters from the XML have nothing to be
         * generated against, and the view stays unattached.
         */
        fun inflate(inflater: LayoutInflater): ViewLicenseInfoBinding =
            bind(inflater.inflate(R.layout.view_license_info, null, false))

        fun bind(view: View): ViewLicenseInfoBinding {
            // missingId names the first view that is not found
            var missingId = R.id.okBtn
            val okBtn = ViewBindings.findChildViewById<Button>(view, missingId)
            if (okBtn != null) {
                missingId = R.id.text
                val text = ViewBindings.findChildViewById<TextView>(view, missingId)
                if (text != null) {
                    return ViewLicenseInfoBinding(view as LinearLayout, okBtn, text)
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
