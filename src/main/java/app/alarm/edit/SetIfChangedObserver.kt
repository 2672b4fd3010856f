package app.alarm.edit

import androidx.lifecycle.MediatorLiveData

// Clears the value when the given action already equals the target, otherwise sets the target.
internal class SetIfChangedObserver(
    private val liveData: MediatorLiveData<AlarmActionType>,
    private val target: AlarmActionType
) :
    (AlarmActionType) -> Unit by { action ->
        liveData.value = target.takeIf { action != target }
    }
