/*
 * Checks or unchecks the snooze switch in the others section; does nothing if the lookup returns
 * null.
 */
package app.alarm.edit

import android.widget.Switch

import com.velvatro.alarmclock.R

class SnoozeSwitchUpdater(val fragment: AlarmEditFragment) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        (fragment.findSectionView(R.id.othersSection, R.id.snoozeSectionSwitch) as Switch?)?.isChecked = checked
    }
}
