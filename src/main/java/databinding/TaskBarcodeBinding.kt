/*
 * Binds the barcode task layout from an already created view holding twenty-three child views: the
 * camera preview and its controls, a placeholder, result icons, progress bars, tables and texts.
 * bind looks each one up by ID through a local find that throws at the first missing ID, so a
 * binding exists only when every view is present. The root is kept as a plain View and is never
 * cast.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.velvatro.alarmclock.R

/**
 * Views of fragment_task_barcode (QuadaLioFragment).
 */
class TaskBarcodeBinding(
    private val rootView: View,
    val barcodesProgressBar: ProgressBar,
    val btnCameraCancel: ImageView,
    val btnCantFindIt: Button,
    val btnFlashlightToggle: ImageView,
    val cameraPlaceholderContainer: FrameLayout,
    val cameraPlaceholderIcon: ImageView,
    val cameraPreview: DecoratedBarcodeView,
    val cantFindGameContainer: LinearLayout,
    val cantFindItHeader: TextView,
    val code: TextView,
    val cornerBottomRight: ImageView,
    val cornerTopLeft: ImageView,
    val description: TextView,
    val fab: FloatingActionButton,
    val gameProgressBar: ProgressBar,
    val gameTableLayout: TableLayout,
    val iconBackground: ImageView,
    val iconBackground2: ImageView,
    val ivNegativeResult: ImageView,
    val ivPositiveResult: ImageView,
    val previewContainer: FrameLayout,
    val reminderText: TextView,
    val textsContainer: LinearLayout
) : ViewBinding {

    /**
     * Returns the view given to bind, whatever its class.
     */
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View): TaskBarcodeBinding {
            // T is inferred from the constructor parameter that each result is passed to, such as
            // DecoratedBarcodeView for R.id.camera_preview; getResourceName is called only once a
            // lookup has returned null.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // Arguments are evaluated left to right, so when both R.id.code and R.id.fab are
            // absent, the message names code, the earlier one.
            return TaskBarcodeBinding(
                view, find(R.id.barcodes_progress_bar), find(R.id.btn_camera_cancel), find(R.id.btn_cant_find_it),
                find(R.id.btn_flashlight_toggle), find(R.id.camera_placeholder_container), find(R.id.camera_placeholder_icon),
                find(R.id.camera_preview), find(R.id.cant_find_game_container), find(R.id.cant_find_it_header), find(R.id.code),
                find(R.id.corner_bottom_right), find(R.id.corner_top_left), find(R.id.description), find(R.id.fab),
                find(R.id.game_progress_bar), find(R.id.game_table_layout), find(R.id.icon_background), find(R.id.icon_background2),
                find(R.id.iv_negative_result), find(R.id.iv_positive_result), find(R.id.preview_container), find(R.id.reminder_text),
                find(R.id.texts_container)
            )
        }
    }
}
