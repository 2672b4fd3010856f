package alarmhelper

import android.os.CountDownTimer
import org.threeten.bp.Duration

class FinishOnlyTimer(val helper: AwakeTestAlarmHelper, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        helper.stop(AlarmServiceHelperBase::onBegin)
        helper.remainingTime.setValue(Duration.ofSeconds(0L, 0))
        // Cleared last, so a later prepare call can start a fresh countdown.
        helper.awakeTestRunning = false
    }

    override fun onTick(millisUntilFinished: Long) {
    }
}
