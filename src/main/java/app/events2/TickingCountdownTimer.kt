/*
 * A countdown that publishes the remaining whole seconds to the view model on each tick. On finish
 * it publishes 0 and clears the running flag.
 */
package app.events2

import android.os.CountDownTimer
import java.util.concurrent.TimeUnit

class TickingCountdownTimer(val viewModel: CountdownViewModel,
                                   millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        viewModel.seconds.value = 0
        viewModel.running = false
    }

    override fun onTick(millisTilFinished: Long) {
        // toSeconds truncates, so 4999 ms remaining shows 4, not 5.
        viewModel.seconds.value = TimeUnit.MILLISECONDS.toSeconds(millisTilFinished).toInt()
    }
}
