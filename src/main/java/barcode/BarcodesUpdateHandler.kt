package barcode

import android.view.View
import com.belmenix.icantwakeup.model.entity.SelectableBarcode

/**
 * Shows the task's barcodes in the list, or the empty text when there are none.
 */
class BarcodesUpdateHandler(private val fragment: BarcodeSettingsFragment) : (List<SelectableBarcode>) -> Unit {
    override fun invoke(barcodes: List<SelectableBarcode>) {
        fragment.barcodeAdapter?.apply {
            this.barcodes = barcodes
            notifyDataSetChanged()
        }
        fragment.viewBinding?.emptyText?.visibility = if (barcodes.isEmpty()) View.VISIBLE else View.GONE
    }
}
