package app.ringtone

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.events2.SingleLiveEvent
import app.livedata.map
import app.util.LiveDataUtils
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone

class BackupRingtoneHandler(
    private val player: RingtonePlayer,
    private val context: Context,
    private val completion: SingleLiveEvent<Void?>
) : (Ringtone) -> Unit {

    override fun invoke(backupRingtone: Ringtone) {
        // startPlayer reports into this LiveData. The value is negated by IsFalse before it
        // reaches BackupFailedHandler.
        val result = MutableLiveData<Boolean>()
        LiveDataUtils.observe(result.map(IsFalse), BackupFailedHandler(completion))
        player.startPlayer(context, backupRingtone, true, result)
    }
}
