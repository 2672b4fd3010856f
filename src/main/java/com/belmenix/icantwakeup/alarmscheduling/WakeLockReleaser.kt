/*
 * Releases the given wake lock and logs it when invoked as the immediate scheduling path's
 * completion callback.
 */
package com.belmenix.icantwakeup.alarmscheduling

import android.os.PowerManager
import app.logging.core.LoggerHolder

class WakeLockReleaser(private val wakeLock: PowerManager.WakeLock) : () -> Unit {
    override fun invoke() {
        wakeLock.release()
        LoggerHolder.logger.debug("app.SchedulerJob", "immediate job finished", null)
    }
}
