/*
 * Binds the general time picker dialog's layout: inflate creates it and hands the root to bind,
 * which looks up the picker anchor, the three mode switchers and the two buttons by id, failing
 * with the name of the first absent one.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of time_picker_general_dialog (timepicker.TimePickerDialogFragment).
 */
class TimePickerGeneralDialogBinding(
    private val rootView: LinearLayout,
    val pickerAnchor: FrameLayout,
    val spinnerSwitcher: View,
    val keyboardSwitcher: View,
    val radialSwitcher: View,
    val acceptButton: Button,
    val cancelButton: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TimePickerGeneralDialogBinding {
            val root = inflater.inflate(R.layout.time_picker_general_dialog, parent, false)
            // The layout is inflated detached and added here only when attachToParent is set and
            // parent exists.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        fun bind(rootView: View): TimePickerGeneralDialogBinding {
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            // The switchers are typed only as View, so any view type under those ids is accepted;
            // the root must be a LinearLayout or the cast throws.
            return TimePickerGeneralDialogBinding(
                rootView as LinearLayout,
                find(R.id.picker_anchor),
                find(R.id.spinnerSwitcher),
                find(R.id.keyboardSwitcher),
                find(R.id.radialSwitcher),
                find(R.id.acceptButton),
                find(R.id.cancelButton)
            )
        }
    }
}
