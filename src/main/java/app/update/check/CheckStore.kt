/*
 * Declares where the checking-enabled flag and the last check time are kept.
 */
package app.update.check

import org.threeten.bp.Instant

interface CheckStore {
    val isCheckingEnabled: Boolean
    val lastCheckTime: Instant
    fun disableChecking()
    fun setLastCheckTime(time: Instant)
}
