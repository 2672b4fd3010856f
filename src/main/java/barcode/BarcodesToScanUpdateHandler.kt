package barcode

/**
 * Shows how many barcodes must be scanned, on the seek bar and as its value.
 */
class BarcodesToScanUpdateHandler(private val fragment: BarcodeSettingsFragment) : (Int) -> Unit {
    override fun invoke(count: Int) {
        fragment.viewBinding?.apply {
            requiredCountSeekbar.progress = count
            requiredCountValue.text = count.toString()
        }
    }
}
