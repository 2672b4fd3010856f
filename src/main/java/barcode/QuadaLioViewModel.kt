/*
 * Keeps the QuadaLio task being edited in taskLiveData and builds per-field LiveData from it with
 * transformLiveData. Replacing the task value is how changes reach those derived streams.
 * updateBarcodes swaps in a copy of the task with a new barcode list.
 */
package barcode

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.icantwakeup.model.entity.SelectableBarcode
import com.belmenix.icantwakeup.model.entity.task.tasks.QuadaLio
import app.prefs.SettingsHub
import app.livedata.distinctUntilChanged
import app.livedata.transformLiveData
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class QuadaLioViewModel(application: Application) : AndroidViewModel(application), DIAware {

    override val di: DI by closestDI(application)
    val settings: SettingsHub by instance()

    /**
     * Evaluated once on first access, so later changes to the preference are not seen.
     */
    val penaltyEnabled: Lazy<Boolean> = lazy { settings.volumeSetting.barcodeBlockCodesSkippingPref.value }

    val taskLiveData: MutableLiveData<QuadaLio> = MutableLiveData()

    /**
     * A task whose barcodes are null yields an empty list.
     */
    val barcodesLiveData: LiveData<List<SelectableBarcode>> =
        taskLiveData.transformLiveData { it.barcodes ?: listOf() }
    /**
     * Keeps only entries whose isSelected flag is set, in their original order.
     */
    val selectedBarcodesLiveData =
        taskLiveData.transformLiveData { task -> task.barcodes?.filter { it.isSelected } ?: listOf() }
    val barcodesToScanLiveData = taskLiveData.transformLiveData { it.barcodesToScan }
    val randomLiveData = taskLiveData.transformLiveData { it.random }.distinctUntilChanged()
    val penaltyLiveData = taskLiveData.transformLiveData { it.penalty }.distinctUntilChanged()

    override fun onCleared() {
    }

    fun updateBarcodes(barcodes: List<SelectableBarcode>) {
        // Does nothing while no task is set. Otherwise it assigns a new copied task rather than
        // changing the current one.
        taskLiveData.value?.let { task -> taskLiveData.value = task.copy(barcodes = barcodes) }
    }

}
