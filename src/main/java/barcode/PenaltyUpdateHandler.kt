package barcode

import com.velvatro.alarmclock.R

/**
 * Shows the task's penalty (20..100) on the seek bar (progress 0..80) and as its value.
 */
class PenaltyUpdateHandler(private val fragment: BarcodeSettingsFragment) : (Int) -> Unit {
    override fun invoke(penalty: Int) {
        fragment.viewBinding?.apply {
            penaltySeekbar.progress = penalty - 20
            penaltyValue.text = fragment.getString(R.string.task_barcode_setting_penalty_value, penalty.toString())
        }
    }
}
