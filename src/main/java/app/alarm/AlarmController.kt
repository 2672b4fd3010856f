/*
 * Holds the alarm state in one LiveData that starts as NO_ALARM; turnOn and turnOff overwrite it,
 * and getState exposes that same mutable instance.
 */
package app.alarm

import androidx.lifecycle.MutableLiveData

class AlarmController : AlarmControl {

    private val state : MutableLiveData<AlarmControl.AlarmState> = MutableLiveData<AlarmControl.AlarmState>().apply {
        value = AlarmControl.AlarmState.NO_ALARM
    }

    /** Forces the alarm on */
    override fun turnOn(){
        // LiveData.setValue must run on the main thread, so both turnOn and turnOff must be called
        // from it.
        state.setValue(AlarmControl.AlarmState.ALARM_IS_ON)
    }
    /** Forces the alarm off */
    override fun turnOff(){
        state.setValue(AlarmControl.AlarmState.NO_ALARM)
    }

    override fun getState() : MutableLiveData<AlarmControl.AlarmState> = state
}
