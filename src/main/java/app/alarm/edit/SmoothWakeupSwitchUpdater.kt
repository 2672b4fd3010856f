/*
 * Checks or unchecks the smooth wakeup switch in the others section; a missing view is skipped and
 * a null flag throws.
 */
package app.alarm.edit

import android.widget.Switch
import com.velvatro.alarmclock.R

internal class SmoothWakeupSwitchUpdater(private val fragment: AlarmEditFragment) : (Boolean?) -> Unit {
    override fun invoke(checked: Boolean?) {
        fragment.findSectionView<Switch>(R.id.othersSection, R.id.smoothWakeupSectionSwitch)?.isChecked = checked!!
    }
}
