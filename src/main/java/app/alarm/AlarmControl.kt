package app.alarm

import androidx.lifecycle.MutableLiveData

interface AlarmControl {
    /** Forces the alarm on */
    fun turnOn()
    /** Forces the alarm off */
    fun turnOff()
    fun getState() : MutableLiveData<AlarmState>

    /**
     * turnOn sets ALARM_IS_ON; turnOff sets NO_ALARM.
     */
    enum class AlarmState{
        NO_ALARM,
        ALARM_IS_ON
    }
}
