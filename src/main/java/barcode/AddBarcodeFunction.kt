package barcode

import com.belmenix.icantwakeup.model.entity.Barcode
import com.belmenix.icantwakeup.model.entity.SelectableBarcode

/**
 * Puts a newly scanned and saved barcode, selected, in front of the task's barcodes.
 */
class AddBarcodeFunction(private val viewModel: QuadaLioViewModel) : (Barcode) -> Unit {
    override fun invoke(barcode: Barcode) {
        viewModel.updateBarcodes(listOf(SelectableBarcode(barcode, true)) + viewModel.barcodesLiveData.value.orEmpty())
    }
}
