/*
 * Binds the data erasure dialog layout, a LinearLayout holding cancel and send buttons. inflate
 * requires the parent and attach arguments explicitly, and bind finds cancelBtn, then
 * sendErasureDataBtn, throwing for the first one absent.
 */
package com.velvatro.alarmclock.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of view_data_erasure_dialog (ActionConfirmDialog, data-erasure mode).
 */
class ViewDataErasureDialogBinding(
    private val rootView: LinearLayout,
    val cancelBtn: Button,
    val sendErasureDataBtn: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewDataErasureDialogBinding {
            // The inflater never attaches the view itself, so the returned view is the layout
            // root; the parent, if given, only supplies layout parameters.
            val view = inflater.inflate(R.layout.view_data_erasure_dialog, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ViewDataErasureDialogBinding {
            // missingId names the first view that is not found
            var missingId = R.id.cancelBtn
            val cancelBtn = ViewBindings.findChildViewById<Button>(view, missingId)
            if (cancelBtn != null) {
                missingId = R.id.sendErasureDataBtn
                val sendErasureDataBtn = ViewBindings.findChildViewById<Button>(view, missingId)
                if (sendErasureDataBtn != null) {
                    return ViewDataErasureDialogBinding(view as LinearLayout, cancelBtn, sendErasureDataBtn)
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
