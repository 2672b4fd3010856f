/*
 * Builds an untitled, full-width dialog that shows the message from a FixDialogInfo and sets its
 * buttons by dialog type. onCreate inflates the layout and looks up four required views. It then
 * fills in the text. The active button always gets the same click listener. The FixDialogType
 * decides that button's label, whether the cancel button dismisses the dialog or is hidden, and
 * which confirmation note is shown.
 */
package torlera

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import alarmlist.ui.ButtonClickListener
import app.ui.view.prepareForDisplay
import com.velvatro.alarmclock.R
import torlera.FixDialogType.AUTOMATIC_FIX
import torlera.FixDialogType.READ_MORE_TEXT
import torlera.FixDialogType.READ_ONLY_DIALOG
import torlera.FixDialogType.WARNING_DIALOG

internal class AlertDialogHolder(context: Context, val info: FixDialogInfo) : Dialog(context) {
	/**
	 * The window size is set once the dialog is attached, so it spans the full width and wraps its
	 * content's height.
	 */
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Android requires window features to be requested before setContentView is called, or it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		val layout = layoutInflater.inflate(R.layout.view_start_problem_fix_dialog, null, false)
		// Look up the layout's views, failing early if one is missing
		val activeButton = ViewBindings.findChildViewById<Button>(layout, R.id.activeButton)
				?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.activeButton))
		val cancelButton = ViewBindings.findChildViewById<Button>(layout, R.id.cancelButton)
				?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.cancelButton))
		val manualConfirmationText = ViewBindings.findChildViewById<TextView>(layout, R.id.manualConfirmationText)
				?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.manualConfirmationText))
		val text = ViewBindings.findChildViewById<TextView>(layout, R.id.text)
				?: throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(R.id.text))
		setContentView(layout as LinearLayout)
		// A transparent background lets the inflated layout supply its own background and shape.
		window?.setBackgroundDrawable(ColorDrawable(0))
		text.text = info.text
		text.prepareForDisplay()
		// Every dialog type gets the same listener; only the button text depends on the type.
		// The optional callback gets the button's context; the dialog is dismissed either way.
		activeButton.setOnClickListener(ButtonClickListener(3, this, activeButton))
		when (info.dialogType) {
			READ_ONLY_DIALOG -> {
				activeButton.setText(R.string.label_ok)
				cancelButton.setOnClickListener { dismiss() }
			}
			WARNING_DIALOG -> {
				activeButton.setText(R.string.start_problem_confirm_button_text)
				cancelButton.setOnClickListener { dismiss() }
				// Only the warning and read-more types reveal the confirmation note; the other
				// types leave it as the layout defines it.
				manualConfirmationText.visibility = View.VISIBLE
				manualConfirmationText.setText(R.string.start_problem_manual_confirmation_text)
			}
			READ_MORE_TEXT -> {
				activeButton.setText(R.string.start_problem_confirm_button_text)
				cancelButton.setOnClickListener { dismiss() }
				manualConfirmationText.visibility = View.VISIBLE
				manualConfirmationText.setText(R.string.start_problem_read_confirmation_text)
			}
			// An automatic fix needs no choice, so the cancel button is removed and OK is the only
			// button.
			AUTOMATIC_FIX -> {
				activeButton.setText(R.string.label_ok)
				cancelButton.visibility = View.GONE
			}
		}
	}
}
