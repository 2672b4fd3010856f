/*
 * Acts as the delete callback for a barcode dialog. It reads the view model's current barcode list
 * and stores a copy without the match. A null list or no match leaves the list untouched.
 */
package barcode

import com.belmenix.icantwakeup.model.entity.Barcode

// Removes the first stored barcode with the same code
class BarcodeDeleteFunction(private val viewModel: QuadaLioViewModel) : (Barcode) -> Unit {
    override fun invoke(barcode: Barcode) {
        val barcodes = viewModel.barcodesLiveData.value
        if (barcodes != null) {
            barcodes.firstOrNull { it.barcode.code == barcode.code }?.let {
                viewModel.updateBarcodes(barcodes - it)
            }
        }
    }
}
