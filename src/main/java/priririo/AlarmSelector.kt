/*
 * Declares a dismissable callback that receives the set of alarms the user picked.
 */
package priririo

import app.alarm.ui.KeyAwareDismissable
import com.belmenix.icantwakeup.model.entity.alarm.Alarm

interface AlarmSelector : KeyAwareDismissable{
    fun selectAlarms(alarms: Set<Alarm>)
}
