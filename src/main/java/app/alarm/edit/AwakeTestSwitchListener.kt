/*
 * Copies a Boolean into the checked state of the awake-test switch in the fragment's others
 * section, doing nothing if that view is not found.
 */
package app.alarm.edit

import android.widget.Switch
import com.velvatro.alarmclock.R

class AwakeTestSwitchListener(val fragment: AlarmEditFragment): (Boolean) -> Unit {
     override fun invoke(it: Boolean) {
        (fragment.findSectionView(R.id.othersSection, R.id.awakeTestSectionSwitch) as Switch?)?.let { view ->
            view.isChecked = it
        }
    }
}
