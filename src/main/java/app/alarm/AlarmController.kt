package app.alarm

import androidx.lifecycle.t_2

class AlarmController : AlarmControl {

    /**
     * Starts at NO_ALARM so the state has a value before any turnOn or turnOff call.
     */
    private val state : t_2<AlarmControl.AlarmState> = t_2<AlarmControl.AlarmState>().apply {
        k(AlarmControl.AlarmState.NO_ALARM)
    }

    /** Forces the alarm on */
    override fun turnOn(){
        state.k(AlarmControl.AlarmState.ALARM_IS_ON)
    }
    /** Forces the alarm off */
    override fun turnOff(){
        state.k(AlarmControl.AlarmState.NO_ALARM)
    }

    /**
     * Returns the same instance that turnOn and turnOff update.
     */
    override fun getState() : t_2<AlarmControl.AlarmState> = state
}
