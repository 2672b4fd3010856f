/*
 * Displays a message with an OK button in an untitled dialog whose dismissal can be blocked.
 * messageText must be set before the dialog is first shown, because onCreate copies it into the
 * view. While dismissBlocked is true, dismiss() does nothing, but the OK button still runs
 * onOkClick and closes the dialog.
 */
package ui.common

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

open class InfoDialog(context: Context) : Dialog(context) {
    var messageText: String = ""
    var onOkClick: (() -> Unit)? = null

    var dismissBlocked = false

    fun dismissWithCallback() {
        onOkClick?.invoke()
        // Closes the dialog even while dismissBlocked is set
        super.dismiss()
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = layoutInflater.inflate(R.layout.view_info_dialog, null, false)
        var missingId = R.id.ok_btn
        val okBtn = ViewBindings.findChildViewById<Button>(view, R.id.ok_btn)
        if (okBtn != null) {
            missingId = R.id.text
            val text = ViewBindings.findChildViewById<TextView>(view, R.id.text)
            if (text != null) {
                setContentView(view as LinearLayout)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                text.text = messageText
                okBtn.setOnClickListener { dismissWithCallback() }
                return
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Declared final so subclasses cannot skip the check. Every call to dismiss() is ignored while
     * dismissBlocked holds.
     */
    final override fun dismiss() {
        if (!dismissBlocked) {
            super.dismiss()
        }
    }
}
