package barcode

import android.widget.SeekBar

/**
 * The required-count seek bar: a user drag stores the number of barcodes to scan in the task.
 */
class BarcodeSeekListener(private val fragment: BarcodeSettingsFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (!fromUser) return
        val liveData = fragment.barcodeSettingsViewModel.taskLiveData
        liveData.value?.let { task -> liveData.value = task.copy(_barcodesToScan = progress) }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
