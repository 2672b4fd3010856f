package app.dialogs

import android.content.Intent
import android.net.Uri
import android.view.View
import app.settings.ActionConfirmDialog
import com.velvatro.alarmclock.R

/**
 * Confirm button of the data-erasure dialog: opens an email to the erasure address naming the
 * app id, and closes the dialog.
 */
class DataErasureRequestListener(private val dialog: ActionConfirmDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = dialog.context
        val uri = Uri.parse("mailto:" + context.getString(R.string.settings_privacy_send_erase_data_mail))
        val intent = Intent(Intent.ACTION_SENDTO, uri)
            .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.settings_privacy_send_erase_data_text, dialog.appId))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        dialog.dismiss()
    }
}
