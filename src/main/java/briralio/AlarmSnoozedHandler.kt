/*
 * Given an alarm service helper, calls its onStop method.
 */
package briralio

import alarmhelper.AlarmServiceHelperBase

object AlarmSnoozedHandler : (AlarmServiceHelperBase) -> Unit {
    override fun invoke(helper: AlarmServiceHelperBase) = with(helper) {
        onStop()
    }
}
