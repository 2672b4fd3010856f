/*
 * Shows a custom confirmation dialog whose title, message, up to three buttons and click callbacks
 * are set as plain properties before it is shown. onCreate reads those properties once and
 * inflates the layout. It then makes visible only the parts that have text and wires each button
 * to run its callback, close the dialog and then run onDismiss. The overridden dismiss() honours
 * locked, but button clicks and dismissAndNotify() close the dialog even while it is locked.
 */
package app.ui.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

class ConfirmationDialog(context: Context) : Dialog(context) {

    // Plain field, so it does not clash with Dialog.setTitle(CharSequence)
    @JvmField
    var title: CharSequence? = null
    var message: CharSequence? = null
    var positiveText: String? = null
    var onPositiveClick: (() -> Unit)? = null
    var negativeText: String? = null
    var onNegativeClick: (() -> Unit)? = null
    var neutralText: String? = null
    var onNeutralClick: (() -> Unit)? = null
    /**
     * When true, dismiss() does nothing, so only the buttons and dismissAndNotify() can close the
     * dialog.
     */
    var locked: Boolean = false
    /**
     * When true, the title and the message are drawn in the warning colour.
     */
    var isWarning: Boolean = false
    /**
     * Runs after every close made through a button, an unlocked dismiss() or dismissAndNotify(),
     * always after the dialog is gone.
     */
    var onDismiss: (() -> Unit)? = null

    /**
     * These resource setters resolve the string at once. onCreate reads the fields only when the
     * dialog is created, so set them before it is first shown.
     */
    fun setTitleRes(@StringRes stringRes: Int) {
        title = context.resources.getString(stringRes)
    }

    fun setMessage(@StringRes stringRes: Int) {
        message = context.resources.getString(stringRes)
    }

    fun setPositiveText(@StringRes stringRes: Int) {
        positiveText = context.resources.getString(stringRes)
    }

    fun setNegativeText(@StringRes stringRes: Int) {
        negativeText = context.resources.getString(stringRes)
    }

    fun setNeutralText(@StringRes stringRes: Int) {
        neutralText = context.resources.getString(stringRes)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val rootView = layoutInflater.inflate(R.layout.view_confirmation_dialog, null, false)

        // Error raised when a required child view is not in the inflated layout
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

        // Each required view is looked up by ID. A missing one stops onCreate with a
        // NullPointerException naming the resource.
        val negativeButton = ViewBindings.findChildViewById<Button>(rootView, R.id.negativeButton)
            ?: throw missingView(R.id.negativeButton)
        val neutralButton = ViewBindings.findChildViewById<Button>(rootView, R.id.neutralButton)
            ?: throw missingView(R.id.neutralButton)
        val positiveButton = ViewBindings.findChildViewById<Button>(rootView, R.id.positiveButton)
            ?: throw missingView(R.id.positiveButton)
        val subtitle = ViewBindings.findChildViewById<TextView>(rootView, R.id.subtitle)
            ?: throw missingView(R.id.subtitle)
        val title = ViewBindings.findChildViewById<TextView>(rootView, R.id.title)
            ?: throw missingView(R.id.title)

        setContentView(rootView as LinearLayout)
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        // The warning colour is applied whether or not a title or message is set.
        if (isWarning) {
            val warningColor = ContextCompat.getColor(context, R.color.warning)
            title.setTextColor(warningColor)
            subtitle.setTextColor(warningColor)
        }

        // this.title is the text field, while the bare title is the TextView found above. A null
        // field leaves that view at whatever visibility the layout gives it, because nothing here
        // hides it.
        this.title?.let { text ->
            title.setText(text)
            title.isVisible = true
        }

        message?.let { message ->
            subtitle.setText(message)
            subtitle.prepareForDisplay()
            subtitle.isVisible = true
        }

        positiveText?.let { positiveText ->
            positiveButton.setText(positiveText)
            positiveButton.isVisible = true
        }

        negativeText?.let { negativeText ->
            negativeButton.setText(negativeText)
            negativeButton.isVisible = true
        }

        neutralText?.let { neutralText ->
            neutralButton.setText(neutralText)
            neutralButton.isVisible = true
        }

        // super.dismiss() skips the locked check in the override below, so a button click always
        // closes the dialog. The callback runs before the close, and onDismiss runs after it.
        negativeButton.setOnClickListener {
            onNegativeClick?.invoke()
            super.dismiss()
            onDismiss?.invoke()
        }

        neutralButton.setOnClickListener {
            onNeutralClick?.invoke()
            super.dismiss()
            onDismiss?.invoke()
        }

        positiveButton.setOnClickListener {
            onPositiveClick?.invoke()
            super.dismiss()
            onDismiss?.invoke()
        }
    }

    /**
     * Any dismiss() call while locked is ignored, and onDismiss is not called.
     */
    override fun dismiss() {
        if (!locked) {
            super.dismiss()
            onDismiss?.invoke()
        }
    }

    /**
     * Closes the dialog even when it is locked and still reports onDismiss.
     */
    fun dismissAndNotify() {
        super.dismiss()
        onDismiss?.invoke()
    }
}
