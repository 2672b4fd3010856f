/*
 * Counts an awake test down second by second into the helper's remainingTime, then stops the
 * helper through onBegin and clears its guard.
 */
package alarmhelper

import android.os.CountDownTimer
import org.threeten.bp.Duration

class TickingCountDownTimer(val helper: AwakeTestAlarmHelper, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        helper.stop(AlarmServiceHelperBase::onBegin)
        helper.remainingTime.setValue(Duration.ofSeconds(0L, 0))
        helper.awakeTestRunning = false
    }

    override fun onTick(millisUntilFinished: Long) {
        // Split the remaining milliseconds into whole seconds and nanoseconds
        var seconds = millisUntilFinished / 1000L
        var millis = (millisUntilFinished % 1000L).toInt()
        // Kotlin's % keeps the dividend's sign, so -1500 ms splits into -1 s and -500 ms, which
        // this corrects to -2 s plus 500 ms.
        if (millis < 0) {
            millis += 1000
            seconds -= 1L
        }
        helper.remainingTime.setValue(Duration.ofSeconds(seconds, millis * 1000000L))
    }
}
