package alarmlist.ui

import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The FAB of the alarm list: opens the editor for a new alarm. The button is disabled first so a
 * second tap cannot open it twice.
 */
class AddAlarmClickListener(
    private val button: FloatingActionButton,
    private val fragment: AlarmListFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        button.isEnabled = false
        fragment.navigationViewModel.navigator.openSettings()
    }
}
