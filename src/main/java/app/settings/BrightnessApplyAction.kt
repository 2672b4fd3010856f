/*
 * Runs on the positive button of the brightness default dialog. It turns the chosen EnabledState
 * into a dimming flag, has both repositories' observers rewrite matching alarms, and then reports
 * how many alarms DimmingAlarmsUpdater changed.
 */
package app.settings

import extensions.observeOnce
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import app.prefs.EnabledState
import app.ui.view.ViewProvider
import kotlin.jvm.internal.Ref
import app.ui.extensions.applyStyle

class BrightnessApplyAction(
    private val fragment: BrightnessSettingsFragment,
    private val brightnessMode: EnabledState
) : () -> Unit {
    override fun invoke() {
        val screenDimming = when (brightnessMode) {
            EnabledState._ENABLED -> true
            EnabledState._DISABLED -> false
        }

        // A shared counter that DimmingAlarmsUpdater increments; the snackbar reads it right after
        // both observeOnce calls.
        val modifiedCount = Ref.IntRef()
        fragment.alarmsRepository.liveData.observeOnce(
            DimmingAlarmsUpdater(
                screenDimming,
                modifiedCount,
                fragment
            )
        )
        fragment.scheduledRepository.liveData.observeOnce(
            AlarmDimmingUpdater(
                screenDimming,
                fragment
            )
        )
        // The host activity must implement ViewProvider, or this cast throws ClassCastException.
        Snackbar.make(
            (fragment.requireActivity() as ViewProvider).view, fragment.getString(
                R.string.settings_appearance_brightness_used_by_default_in_alarms_update_confirmation,
                modifiedCount.element
            ), Snackbar.LENGTH_SHORT
        ).applyStyle().show()
    }
}
