/*
 * Counts down to a deadline on the main thread and reports the whole seconds remaining. startTimer
 * sets the deadline from elapsed realtime and runs the tick at once. The tick reschedules itself
 * every 200 ms while time remains and notifies the listener only when the second value changes.
 */
package com.tappx.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class ProgressTicker {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long deadline;
    private int lastSeconds = -1;
    private TickListener listener;

    private final Runnable tick = new Runnable() {
        @Override public void run() {
            final long now = now();
            // Remaining whole seconds, floored: 2,400 ms left gives 2, and 300 ms overdue gives
            // -1, which stops the rescheduling.
            final int seconds = (int) Math.floor((deadline - now) / 1000f);

            if (seconds > 0) {
                handler.removeCallbacks(tick);
                handler.postDelayed(tick, 200);
            }

            if (seconds == lastSeconds) return;
            lastSeconds = seconds;
            if (listener != null) listener.onTick(seconds);
        }
    };

    public boolean isExpired() {
        return deadline == 0 || now() > deadline;
    }

    public void startTimer(long timeInMillis) {
        if (timeInMillis > Constants.Timing.MAX_DELAY) {
            timeInMillis = Constants.Timing.MAX_DELAY;
        }
        deadline = now() + timeInMillis;
        tick.run();
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public interface TickListener {
        void onTick(int secondsLeft);
    }

    public long now() {
        return SystemClock.elapsedRealtime();
    }
}
