/*
 * View model for the bottom sheet; it holds the AlarmNavViewModel that the fragment assigns right
 * after getting it, and that field is null before then.
 */
package app.navigation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.alarm.ui.AlarmNavViewModel

class BottomNavigationViewModel(application: Application) : AndroidViewModel(application) {

    var navigationViewModel: AlarmNavViewModel? = null

    init {
        MutableLiveData<NavigationItem>().value = NavigationItem.ALARMS
    }
}
