/*
 * Binds the send logs dialog layout, a LinearLayout holding a cancel button, the logInfo EditText
 * and a send button. inflate needs explicit parent and attach arguments, and bind finds the three
 * views in that order.
 */
package com.velvatro.alarmclock.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of view_send_logs (ActionConfirmDialog, send-logs mode).
 */
class ViewSendLogsBinding(
    private val rootView: LinearLayout,
    val cancelBtn: Button,
    val logInfo: EditText,
    val sendBtn: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ViewSendLogsBinding {
            // The inflater is told not to attach, so it returns the layout root for bind;
            // attachToParent adds the view to a non-null parent afterwards.
            val view = inflater.inflate(R.layout.view_send_logs, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ViewSendLogsBinding {
            // missingId names the first view that is not found
            var missingId = R.id.cancelBtn
            val cancelBtn = ViewBindings.findChildViewById<Button>(view, missingId)
            if (cancelBtn != null) {
                missingId = R.id.logInfo
                val logInfo = ViewBindings.findChildViewById<EditText>(view, missingId)
                if (logInfo != null) {
                    missingId = R.id.sendBtn
                    val sendBtn = ViewBindings.findChildViewById<Button>(view, missingId)
                    if (sendBtn != null) {
                        return ViewSendLogsBinding(view as LinearLayout, cancelBtn, logInfo, sendBtn)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
