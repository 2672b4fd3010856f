/*
 * Holds the navigator and the currently shown fragment for the alarm screens. It maps each
 * fragment posted to fragments into the menu item id that the navigation sheet should highlight.
 */
package app.alarm.ui

import alarmlist.ui.AlarmListFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.Transformations
import app.navigation.NavigationItem
import app.settings.SettingsFragment

class AlarmNavViewModel : ViewModel() {

    /**
     * Must be assigned before anything reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navigator: AlarmNavigator
    val fragments = MutableLiveData<Fragment>()

    /**
     * The navigation sheet's item of the shown screen; other screens have none.
     */
    val selectedMenuItemId: LiveData<Int?> = Transformations.map(fragments) {
        when (it) {
            is AlarmListFragment -> NavigationItem.ALARMS
            is SettingsFragment -> NavigationItem.SETTINGS
            else -> null
        }?.menuItemId
    }
}
