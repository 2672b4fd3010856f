/*
 * Merges an edited Barcode into the owner fragment's view model list. It replaces the entry whose
 * code equals the originally selected barcode's code and keeps that entry's selection flag. If the
 * list is null or empty, or no entry matches, the new barcode is added as selected.
 */
package barcode

import com.belmenix.icantwakeup.model.entity.Barcode
import com.belmenix.icantwakeup.model.entity.SelectableBarcode

class UpdateBarcodeLambda(
    private val owner: BarcodeSettingsFragment,
    private val selectedBarcode: SelectableBarcode
) : (Barcode) -> Unit {

    override fun invoke(newBarcode: Barcode) {
        val viewModel = owner.barcodeSettingsViewModel
        val oldBarcode = selectedBarcode.barcode
        viewModel.barcodesLiveData.value.let {
            if (it == null || it.isEmpty()) {
                viewModel.updateBarcodes(listOf(SelectableBarcode(newBarcode, true)))
            } else {
                val found =
                    it.firstOrNull { selectableBarcode -> selectableBarcode.barcode.code == oldBarcode.code }
                if (found != null) {
                    val index = it.indexOf(found)
                    val newList = it.toMutableList()
                    newList[index] = SelectableBarcode(newBarcode, it[index].isSelected)
                    viewModel.updateBarcodes(newList)
                } else {
                    // When there is no match, the new barcode is appended at the end as selected.
                    val newList = it + SelectableBarcode(newBarcode, true)
                    viewModel.updateBarcodes(newList)
                }
            }
        }
    }

}
