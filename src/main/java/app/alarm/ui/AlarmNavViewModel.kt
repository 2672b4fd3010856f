package app.alarm.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AlarmNavViewModel : ViewModel() {

    /**
     * Must be assigned before first access, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navigator: AlarmNavigator
    val fragments = MutableLiveData<Fragment>()
}
