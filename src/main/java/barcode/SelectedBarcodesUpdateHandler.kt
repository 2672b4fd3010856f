package barcode

import com.belmenix.icantwakeup.model.entity.SelectableBarcode

/**
 * The required-count seek bar goes up to the number of selected barcodes.
 */
class SelectedBarcodesUpdateHandler(private val fragment: BarcodeSettingsFragment) : (List<SelectableBarcode>) -> Unit {
    override fun invoke(selected: List<SelectableBarcode>) {
        fragment.viewBinding?.requiredCountSeekbar?.max = selected.size
    }
}
