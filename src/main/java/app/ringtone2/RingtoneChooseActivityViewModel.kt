/*
 * Holds the chooser state that all pages share: the selected ringtone, the ringtone being
 * previewed and the chosen source tab. Fragments and handlers write each MutableLiveData, and each
 * has a matching read-only LiveData for observers.
 */
package app.ringtone2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import ringtone2.RingtoneSource

class RingtoneChooseActivityViewModel : ViewModel() {
    val selectedRingtone = MutableLiveData<Ringtone>()
    val selectedRingtoneView: LiveData<Ringtone> = selectedRingtone

    val playingRingtone = MutableLiveData<Ringtone>()
    val playingRingtoneView: LiveData<Ringtone> = playingRingtone

    val ringtoneTypeSelection = MutableLiveData<RingtoneSource>()
    val ringtoneTypeSelectionView: LiveData<RingtoneSource> = ringtoneTypeSelection
}
