package app.settings

import app.util.observeOnce
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import app.prefs.EnabledState
import com.belmenix.icantwakeup.util.view.SnackbarView
import kotlin.jvm.internal.Ref
import unnamed.applyDefaultStyle

class BrightnessApplyAction(
    private val fragment: BrightnessSettingsFragment,
    private val brightnessMode: EnabledState
) : () -> Unit {
    override fun invoke() {
        val screenDimming = when (brightnessMode) {
            EnabledState.ENABLED -> true
            EnabledState.DISABLED -> false
        }

        // The count is shared by reference so the updater can increment it.
        val modifiedCount = Ref.IntRef()
        // Only alarms have a count here. Scheduled alarms are updated but not counted.
        fragment.alarmsRepository.getLiveData().observeOnce(
            DimmingAlarmsUpdater(
                screenDimming,
                modifiedCount,
                fragment
            )
        )
        fragment.scheduledRepository.getLiveData().observeOnce(
            AlarmDimmingUpdater(
                screenDimming,
                fragment
            )
        )
        // The message shows whatever count the updater has reached by this point.
        Snackbar.make(
            (fragment.requireActivity() as SnackbarView).getView(), fragment.getString(
                R.string.settings_appearance_brightness_used_by_default_in_alarms_update_confirmation,
                modifiedCount.element
            ), Snackbar.LENGTH_SHORT
        ).apply { applyDefaultStyle() }.show()
    }
}
