package ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.task.listener.PopupListener

/**
 * A message with one confirming button, shown over a running task. The listener hears when it
 * leaves the window and when its focus changes.
 */
class TaskInfoDialog(
    context: Context,
    private val listener: PopupListener?
) : AlertDialog(context) {

    var message: String = ""
    var onConfirm: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Message and button must be set before the dialog builds its content.
        setMessage(message)
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ ->
            onConfirm?.invoke()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        listener?.onDetached()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        listener?.onFocusChanged(hasFocus)
    }
}
