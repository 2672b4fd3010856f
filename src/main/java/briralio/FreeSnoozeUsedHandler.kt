/*
 * Given an alarm service helper, calls its onEnd method.
 */
package briralio

import alarmhelper.AlarmServiceHelperBase

object FreeSnoozeUsedHandler : (AlarmServiceHelperBase) -> Unit {
    override fun invoke(helper: AlarmServiceHelperBase) = with(helper) {
        onEnd()
    }
}
