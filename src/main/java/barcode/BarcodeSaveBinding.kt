/*
 * Holds the barcode save dialog's views as typed fields; it looks nothing up itself, so the caller
 * must pass each view from the inflated view_barcode_save layout.
 */
package barcode

import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Views of view_barcode_save (BarcodeSaveDialog).
 */
class BarcodeSaveBinding(
    private val rootView: RelativeLayout,
    val cancelButton: Button,
    val codeValue: TextView,
    val deleteButton: ImageButton,
    val editLayout: TextInputLayout,
    val editName: TextInputEditText,
    val saveButton: Button
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
