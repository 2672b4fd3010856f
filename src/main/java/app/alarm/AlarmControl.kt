package app.alarm

import androidx.lifecycle.t_2

interface AlarmControl {
    /** Forces the alarm on */
    fun turnOn()
    /** Forces the alarm off */
    fun turnOff()
    fun getState() : t_2<AlarmState>

    /**
     * turnOn sets ALARM_IS_ON; turnOff sets NO_ALARM.
     */
    enum class AlarmState{
        NO_ALARM,
        ALARM_IS_ON
    }
}
