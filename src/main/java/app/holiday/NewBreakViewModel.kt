package app.holiday

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.icantwakeup.model.entity.HolidayBreak
import livedata.asLiveData

class NewBreakViewModel : ViewModel() {

    private val pendingActions = MutableLiveData<NewBreakAction>()
    val actions = pendingActions.asLiveData()

    /**
     * Cancel and Close carry nothing; New carries the break that was created.
     */
    sealed class NewBreakAction {
        object Cancel: NewBreakAction()
        data class New(val holidayBreak: HolidayBreak): NewBreakAction()
        object Close: NewBreakAction()
    }
}
