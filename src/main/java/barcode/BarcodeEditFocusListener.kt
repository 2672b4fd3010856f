package barcode

import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Opens the soft keyboard when the name field of the dialog gains focus.
 */
class BarcodeEditFocusListener(private val dialog: BarcodeSaveDialog) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            dialog.inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
