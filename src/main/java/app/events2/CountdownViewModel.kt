/*
 * Runs one countdown at a time and publishes the remaining seconds through a LiveData that the
 * timers write to. startCountdown sets the running flag and picks a timer class. The timer clears
 * the flag when it finishes, which lets the next countdown start.
 */
package app.events2

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.TimeUnit

abstract class CountdownViewModel(application: Application) : AndroidViewModel(application) {
    val seconds = MutableLiveData<Int>()
    var running = false

    fun startCountdown(seconds: Int, interval: Int) {
        // Calls made while a countdown is running are ignored, not queued.
        if (!running) {
            running = true
            var timer: CountDownTimer
            // Equal values such as 10 and 10 pick the timer that writes only the final 0. Any
            // other interval picks the timer that writes the remaining seconds on each tick.
            if (seconds == interval) {
                timer =
                    SilentCountdownTimer(this, TimeUnit.SECONDS.toMillis(seconds.toLong()), TimeUnit.SECONDS.toMillis(interval.toLong()))
            }
            else {
                timer =
                    TickingCountdownTimer(this, TimeUnit.SECONDS.toMillis(seconds.toLong()), TimeUnit.SECONDS.toMillis(interval.toLong()))
            }
            timer.start()
        }
    }
}
