/*
 * Declares the navigation and alarm actions that screens invoke on an implementer.
 */
package app.alarm.ui

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

interface AlarmNavigator {

    fun showAlarm(alarm: Alarm)
    fun goBack()
    fun openSettings()
    fun buyPremium()
    fun dismissAlarm()
    fun setSnoozeEnabled(enabled: Boolean)
}
