/*
 * Shows one of two confirmation dialogs, picked for good by the constructor that built it: the
 * one-argument form opens a send-logs form, and the two-argument form stores an app id and opens a
 * data-erasure request. onCreate inflates the matching layout with no title bar and a transparent
 * window background, then gives the confirm button a listener built from this dialog. show()
 * differs only in erasure mode, where it widens the window after the base call.
 */
package app.settings

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import app.dialogs.DataErasureRequestListener
import app.alarm.edit.SaveDialogClickListener
import com.velvatro.alarmclock.databinding.ViewDataErasureDialogBinding
import com.velvatro.alarmclock.databinding.ViewSendLogsBinding

class ActionConfirmDialog : Dialog {
    /**
     * Set by the constructor. onCreate and show both branch on it, and any value other than
     * MODE_SEND_LOGS gets the erasure layout.
     */
    val mode: Int

    var appId: Any? = null

    /**
     * Run with the user's note when the logs are sent (send-logs mode).
     */
    var action: ((String) -> Unit)? = null

    constructor(context: Context, appId: String) : super(context) {
        mode = MODE_START_RESET
        this.appId = appId
    }

    constructor(context: Context) : super(context) {
        mode = MODE_SEND_LOGS
    }

    override fun onCreate(bundle: Bundle?) {
        when (mode) {
            MODE_SEND_LOGS -> {
                super.onCreate(bundle)
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                val b = ViewSendLogsBinding.inflate(layoutInflater, null, false)
                setContentView(b.root)

                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                b.cancelBtn.setOnClickListener { cancel() }
                b.sendBtn.setOnClickListener(SaveDialogClickListener(this, b, 1))

                // Focus is requested at once and again 100 ms later through the view's message
                // queue.
                b.logInfo.requestFocus()
                b.logInfo.postDelayed({
                    b.logInfo.requestFocus()
                }, 100)
            }

            else -> {
                super.onCreate(bundle)
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                val binding = ViewDataErasureDialogBinding.inflate(layoutInflater, null, false)
                val root = binding.root
                setContentView(root)

                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                binding.cancelBtn.setOnClickListener { cancel() }
                binding.sendErasureDataBtn.setOnClickListener(DataErasureRequestListener(this))
            }
        }
    }

    override fun show() {
        when (mode) {
            MODE_START_RESET -> {
                super.show()
                val window = window
                if (window != null) {
                    val wlp = WindowManager.LayoutParams()
                    // Copying the current attributes first keeps every other window setting, so
                    // only the width is replaced. For example, a display 1080 px wide gives a
                    // dialog 972 px wide.
                    wlp.copyFrom(window.attributes)
                    val widthPixels = context.resources.displayMetrics.widthPixels
                    wlp.width = (widthPixels * 0.9f).toInt()
                    window.attributes = wlp
                }
            }

            else -> super.show()
        }
    }

    companion object {
        val MODE_SEND_LOGS: Int = 0
        val MODE_START_RESET: Int = 1
    }
}
