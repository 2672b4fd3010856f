/*
 * Shows a barcode's value in a dialog and lets the user give it a name, then passes a Barcode
 * built from the shown value and the typed name to a save or delete callback. Callers set
 * codeValue, editName, hideDeleteButton and the two listeners before the dialog is created,
 * because onCreate reads them only once. onCreate inflates and binds the layout and wires the
 * buttons. It keeps Save enabled only while the name field holds text, by calling
 * updateSaveButtonState on every text change and once at the end.
 */
package barcode

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.Barcode

class BarcodeSaveDialog(context: Context, private val isInsertion: Boolean) : Dialog(context) {

    private lateinit var binding:BarcodeSaveBinding
    /**
     * Resolved once at construction from the context passed in, and exposed publicly.
     */
    val inputMethodManager: InputMethodManager = context.getSystemService(
        Context.INPUT_METHOD_SERVICE) as InputMethodManager
    private val focusListener = BarcodeEditFocusListener(this)
    /**
     * Read only in onCreate; a blank value leaves the name field as inflated.
     */
    var editName = ""
    var codeValue = ""
    var hideDeleteButton = true
    var onDeleteListener: ((Barcode) -> Unit)? = null
    var onSaveListener: ((Barcode) -> Unit)? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = layoutInflater.inflate(R.layout.view_barcode_save, null, false)

        // Look up every required view of the layout, failing with the id of the first one missing
        var missingId = R.id.cancel_btn
        // The block returns null at the first view it cannot find, and missingId still holds that
        // view's id, so the exception names it. The headers and the title are checked but not kept
        // in the binding.
        binding = run bind@{
            val cancelButton = ViewBindings.findChildViewById<Button>(view, R.id.cancel_btn) ?: return@bind null
            missingId = R.id.code_header
            ViewBindings.findChildViewById<TextView>(view, R.id.code_header) ?: return@bind null
            missingId = R.id.code_value
            val codeValueView = ViewBindings.findChildViewById<TextView>(view, R.id.code_value) ?: return@bind null
            missingId = R.id.delete_btn
            val deleteButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.delete_btn) ?: return@bind null
            missingId = R.id.edit_header
            ViewBindings.findChildViewById<TextView>(view, R.id.edit_header) ?: return@bind null
            missingId = R.id.edit_layout
            val editLayout = ViewBindings.findChildViewById<TextInputLayout>(view, R.id.edit_layout) ?: return@bind null
            missingId = R.id.edit_name
            val editNameView = ViewBindings.findChildViewById<TextInputEditText>(view, R.id.edit_name) ?: return@bind null
            missingId = R.id.save_btn
            val saveButton = ViewBindings.findChildViewById<Button>(view, R.id.save_btn) ?: return@bind null
            missingId = R.id.title
            ViewBindings.findChildViewById<TextView>(view, R.id.title) ?: return@bind null
            BarcodeSaveBinding(
                view as RelativeLayout,
                cancelButton,
                codeValueView,
                deleteButton,
                editLayout,
                editNameView,
                saveButton
            )
        } ?: throw NullPointerException(
            "Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
        setContentView(binding.root)
        // Replaces the default dialog window background, so only what the inflated layout draws is
        // visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Save and delete read the value back from this view at click time, not from the codeValue
        // field.
        binding.codeValue.setText(codeValue)

        binding.cancelButton.setOnClickListener { dismiss() }
        binding.deleteButton.visibility = if (hideDeleteButton) View.GONE else View.VISIBLE
        // Delete dismisses before invoking its callback, while Save invokes first and then
        // dismisses. Both include whatever name is typed at the moment of the click.
        binding.deleteButton.setOnClickListener {
            dismiss()
            onDeleteListener?.invoke(Barcode(binding.codeValue.text.toString(),
                                             binding.editName.text.toString()))
        }
        binding.saveButton.setOnClickListener {
            onSaveListener?.invoke(
                Barcode(binding.codeValue.text.toString(), binding.editName.text.toString()))
            dismiss()
        }

        val editText = (binding.editName)
        // A whitespace-only name such as "  " counts as blank here, so it is not prefilled.
        if (!editName.isBlank()) {
            editText.setText(editName)
        }
        if (isInsertion) {
            // Only insertion dialogs get the focus listener.
            editText.onFocusChangeListener = focusListener
        }

        // Only onTextChanged does work, so the button state follows every edit as it is made.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveButtonState()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        editText.requestFocus()

        // Sets the initial state for the prefilled text: with editName left empty, the error shows
        // and Save starts disabled.
        updateSaveButtonState()
    }

    /**
     * Needs binding, so it may only run after onCreate. Only an empty field disables Save, so a
     * single space enables it, unlike the blank check used for prefilling.
     */
    fun updateSaveButtonState() {
        val text = binding.editName.text
        if (text == null || text.isEmpty()) {
            binding.editLayout.error = context.getString(R.string.task_barcode_save_error)
            binding.saveButton.isEnabled = false
        } else {
            binding.editLayout.error = null
            binding.saveButton.isEnabled = true
        }
    }
}
