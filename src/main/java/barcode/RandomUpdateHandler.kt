package barcode

/**
 * Shows the task's random-order flag on the switch.
 */
class RandomUpdateHandler(private val fragment: BarcodeSettingsFragment) : (Boolean) -> Unit {
    override fun invoke(random: Boolean) {
        fragment.viewBinding?.randomSwitch?.isChecked = random
    }
}
