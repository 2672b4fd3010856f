/*
 * Holds the barcode list shown on the pick screen and the outcome of picking, and is shared with
 * the fragment through the parent fragment's scope. Selection changes replace the whole list, so
 * observers receive a new list each time.
 */
package ui.barcodepick

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.belmenix.icantwakeup.model.entity.Barcode
import com.belmenix.icantwakeup.model.entity.SelectableBarcode
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import app.alarm.storage.AlarmRepository
import livedata.mediatorOf
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class BarcodePickViewModel(
        application: Application
) : AndroidViewModel(application), DIAware {
    override val di: DI by closestDI(application)
    val alarmRepository: AlarmRepository<Alarm> by di.instance()

    sealed class ScanResult {
        data class ScannedBarcode(val codeNumber: String) : ScanResult()
        data class ChosenBarcodes(val barcodes: List<Barcode>) : ScanResult()
    }

    val mutableBarcodes: MutableLiveData<List<SelectableBarcode>> = MutableLiveData()
    /**
     * Same object as mutableBarcodes, so a write through either name reaches the same observers.
     */
    val barcodes: MutableLiveData<List<SelectableBarcode>> = mutableBarcodes

    val scanResult: MutableLiveData<ScanResult> = MutableLiveData()
    val scanResults = mediatorOf(scanResult)

    /**
     * Does nothing when no list is loaded or the item is not in it. Otherwise the first equal
     * entry is replaced by a copy with selection flipped: toggling unselected B in [A, B]
     * publishes [A, B selected]. It uses setValue, so it must be called on the main thread.
     */
    fun toggleItemSelection(item: SelectableBarcode) {
        val items = barcodes.value ?: return
        val position = items.indexOf(item).takeIf { position -> position != -1 } ?: return
        val newItems = items.toMutableList()
        newItems[position] = item.copy(isSelected = !item.isSelected)

        mutableBarcodes.value = newItems
    }
}
