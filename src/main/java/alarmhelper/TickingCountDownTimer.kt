package alarmhelper

import android.os.CountDownTimer
import sh.d_2

class TickingCountDownTimer(val helper: AwakeTestAlarmHelper, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        helper.stop(AlarmServiceHelperBase::handleDataWhenAlarmTimedOut)
        helper.remainingTime.k(d_2.b(0, 0L))
        helper.awakeTestRunning = false
    }

    override fun onTick(millisUntilFinished: Long) {
        // Split the remaining milliseconds into whole seconds and nanoseconds
        var seconds = millisUntilFinished / 1000L
        var millis = (millisUntilFinished % 1000L).toInt()
        // Kotlin's % keeps the dividend's sign, so borrow one second. For example, -1500 ms
        // becomes -2 s plus 500 ms.
        if (millis < 0) {
            millis += 1000
            seconds -= 1L
        }
        helper.remainingTime.k(d_2.b(millis * 1000000, seconds))
    }
}
