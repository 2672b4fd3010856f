package app.holiday

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.icantwakeup.model.entity.HolidayBreak

class NewBreakViewModel : ViewModel() {

    val pendingActions = MutableLiveData<NewBreakAction?>()
    val actions: LiveData<NewBreakAction?> = pendingActions

    /**
     * Cancel and Close carry nothing; CreateBreak carries the break that was created.
     */
    sealed class NewBreakAction {
        object Cancel: NewBreakAction()
        data class CreateBreak(val holidayBreak: HolidayBreak): NewBreakAction()
        object Close: NewBreakAction()
    }
}
