package com.belmenix.icantwakeup.alarmscheduling

import android.os.PowerManager
import logging.Logger

/**
 * Call this once the immediate work is done. It frees the wake lock taken for that run.
 */
class WakeLockReleaser(private val wakeLock: PowerManager.WakeLock) : () -> Unit {
    override fun invoke() {
        wakeLock.release()
        Logger.d("app.SchedulerJob", "immediate job finished", null)
    }
}
