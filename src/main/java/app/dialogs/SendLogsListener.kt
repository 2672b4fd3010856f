package app.dialogs

import android.view.View
import app.settings.ActionConfirmDialog
import com.velvatro.alarmclock.databinding.ViewSendLogsBinding

/**
 * Send button of the send-logs dialog: passes the user's note to the dialog's action and closes
 * the dialog.
 */
class SendLogsListener(
    private val dialog: ActionConfirmDialog,
    private val binding: ViewSendLogsBinding
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.action?.invoke(binding.logInfo.text.toString())
        dialog.dismiss()
    }
}
