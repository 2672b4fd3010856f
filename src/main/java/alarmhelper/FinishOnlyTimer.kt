package alarmhelper

import android.os.CountDownTimer
import sh.d_2

class FinishOnlyTimer(val helper: AwakeTestAlarmHelper, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        helper.stop(AlarmServiceHelperBase::handleDataWhenAlarmTimedOut)
        helper.remainingTime.k(d_2.b(0, 0L))
        // Cleared last, so a later onAlarmBeingStarted call can start a fresh countdown.
        helper.awakeTestRunning = false
    }

    override fun onTick(millisUntilFinished: Long) {
    }
}
