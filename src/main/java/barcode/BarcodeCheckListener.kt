package barcode

import android.widget.CompoundButton

/**
 * Switch listener of the barcode settings; id 0 (the only one used) is the random-order switch.
 */
class BarcodeCheckListener(
    private val fragment: BarcodeSettingsFragment,
    private val id: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val liveData = fragment.barcodeSettingsViewModel.taskLiveData
        val task = liveData.value ?: return
        // Only a real change is stored, so showing the stored value does not write it back.
        if (id == 0 && task.random != isChecked) liveData.value = task.copy(random = isChecked)
    }
}
