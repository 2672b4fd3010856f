/*
 * Runs onTick repeatedly on the Handler's thread, posting itself again after each tick until stop
 * is called.
 */
package com.tappx.ads;

import android.os.Handler;

public abstract class RepeatingTask implements Runnable {
    private volatile long delayMillis;
    public final Handler handler;
    private volatile boolean scheduled;

    public abstract void onTick();

    public RepeatingTask(Handler handler) {
        this.handler = handler;
    }

    public void start(long delayMillis) {
        this.delayMillis = delayMillis;
        // A second start while already scheduled only changes the delay, which takes effect at the
        // next reschedule.
        if (this.scheduled) {
            return;
        }
        this.scheduled = true;
        this.handler.post(this);
    }

    public void stop() {
        this.scheduled = false;
        this.handler.removeCallbacks(this);
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Catches a run that was already queued when stop cleared the flag, so no tick happens
        // after stop.
        if (!this.scheduled) {
            return;
        }
        onTick();
        this.handler.postDelayed(this, this.delayMillis);
    }
}
