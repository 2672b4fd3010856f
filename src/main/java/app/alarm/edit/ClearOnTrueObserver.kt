/*
 * Observer for a Boolean source that resets the shared action LiveData when the value is true.
 */
package app.alarm.edit

import androidx.lifecycle.MediatorLiveData

internal class ClearOnTrueObserver(private val liveData: MediatorLiveData<AlarmActionType>) :
    (Boolean) -> Unit by { goodRingtone ->
        if (goodRingtone) {
            // A false value leaves the current action unchanged; only true clears it to null.
            liveData.value = null
        }
    }
