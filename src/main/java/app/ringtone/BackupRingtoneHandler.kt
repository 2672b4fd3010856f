package app.ringtone

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.events2.SingleLiveEvent
import app.livedata.filter
import app.livedata.observe
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone

class BackupRingtoneHandler(
    private val player: RingtonePlayer,
    private val context: Context,
    private val completion: SingleLiveEvent<Void?>
) : (Ringtone) -> Unit {

    override fun invoke(backupRingtone: Ringtone) {
        // startPlayer reports into this LiveData. Only false passes IsFalse, so
        // BackupFailedHandler runs only when the backup ringtone fails.
        val result = MutableLiveData<Boolean>()
        result.filter(IsFalse) observe BackupFailedHandler(completion)
        player.startPlayer(context, backupRingtone, true, result)
    }
}
