/*
 * Supplies the view model provider with an AlarmEditViewModel built from the application and an
 * alarm that may be null.
 */
package app.alarm.edit

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

internal class AlarmEditViewModelFactory(
    private val application: Application,
    private val alarm: Alarm?,
) : ViewModelProvider.Factory {

    /**
     * The requested class is ignored and an AlarmEditViewModel is always returned through an
     * unchecked cast.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>) =
        AlarmEditViewModel(application, alarm) as T

    /**
     * The extras are not used; creation delegates to the single-argument overload.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return create(modelClass)
    }
}
