/*
 * A countdown that stays silent while running. On finish it sets the view model's seconds to 0 and
 * clears the running flag so another countdown may start.
 */
package app.events2

import android.os.CountDownTimer

class SilentCountdownTimer(val viewModel: CountdownViewModel,
                           millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        viewModel.seconds.value = 0
        viewModel.running = false
    }

    /**
     * Ticks are ignored, so only the final 0 is published.
     */
    override fun onTick(millisTilFinished: Long) {}
}
