/*
 * Creates the ringtone view model for a source: FILE gets RingtoneFileViewModel, every other
 * source a RingtoneViewModel.
 */
package app.ringtone2

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ringtone2.RingtoneSource

class RingtoneViewModelFactory(private val application: Application, private val ringtoneType: RingtoneSource) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored; the unchecked cast returns whichever model the source picks.
        val vm = when (ringtoneType) {
            RingtoneSource.FILE -> RingtoneFileViewModel(application)
            else -> RingtoneViewModel(application, ringtoneType)
        }
        return vm as T
    }
}
