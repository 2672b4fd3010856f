package ui.barcodepick

import androidx.lifecycle.MutableLiveData
import com.belmenix.icantwakeup.model.entity.SelectableBarcode
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.QuadaLio

/**
 * Fills the picker list from the stored alarms: every barcode of their barcode tasks, once per
 * code, unselected, leaving out the codes the edited task already has (barcodes).
 */
class BarcodesObserver(
    private val target: MutableLiveData<List<SelectableBarcode>>,
    private val barcodes: List<SelectableBarcode>
) : (Set<Alarm>) -> Unit {
    override fun invoke(alarms: Set<Alarm>) {
        val knownCodes = barcodes.map { it.barcode.code }.toSet()
        target.value = alarms
            .flatMap { (it.config.taskConfig.taskConfigs[TaskType.BARCODE] as? QuadaLio)?.barcodes.orEmpty() }
            .map { it.barcode }
            .distinctBy { it.code }
            .filter { it.code !in knownCodes }
            .map { SelectableBarcode(it, false) }
    }
}
