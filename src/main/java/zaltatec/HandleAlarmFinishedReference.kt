/*
 * A function object that calls handleDataWhenAlarmFinishedByUser on the AlarmServiceHelperBase it
 * receives, with name and signature passed to FunctionReferenceImpl.
 */
package zaltatec

import alarmhelper.AlarmServiceHelperBase
import kotlin.jvm.internal.FunctionReferenceImpl

object HandleAlarmFinishedReference :
    FunctionReferenceImpl(1, AlarmServiceHelperBase::class.java, "handleDataWhenAlarmFinishedByUser", "handleDataWhenAlarmFinishedByUser()V", 0),
    (AlarmServiceHelperBase) -> Unit {
    override fun invoke(p1: AlarmServiceHelperBase) {
        p1.handleDataWhenAlarmFinishedByUser()
    }

}
