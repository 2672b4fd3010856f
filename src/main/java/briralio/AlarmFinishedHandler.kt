/*
 * Given an alarm service helper, calls its onResume method.
 */
package briralio

import alarmhelper.AlarmServiceHelperBase

object AlarmFinishedHandler : (AlarmServiceHelperBase) -> Unit {
    override fun invoke(helper: AlarmServiceHelperBase) = with(helper) {
        onResume()
    }
}
