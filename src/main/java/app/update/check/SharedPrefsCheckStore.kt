/*
 * Keeps the checking-enabled flag and the last check time in SharedPreferences. When unset, they
 * default to enabled and to the epoch instant.
 */
package app.update.check

import android.content.SharedPreferences
import androidx.core.content.edit
import org.threeten.bp.Instant
import java.util.concurrent.TimeUnit

class SharedPrefsCheckStore(
    private val prefs: SharedPreferences
) : CheckStore {

    override val isCheckingEnabled: Boolean
        get() = prefs.getBoolean(KEY_ENABLED, true)

    override val lastCheckTime: Instant
        get() {
            // A missing value reads as 0, so lastCheckTime is the epoch instant until
            // setLastCheckTime is first called.
            val seconds = prefs.getLong(KEY_LAST_CHECK_EPOCH_SECONDS, 0L)
            return Instant.ofEpochSecond(seconds)
        }

    override fun disableChecking() {
        prefs.edit {
            putBoolean(KEY_ENABLED, false)
        }
    }

    override fun setLastCheckTime(time: Instant) {
        prefs.edit {
            // Stored as whole seconds, so sub-second precision is lost; for example, 1500 ms is
            // saved as 1 second.
            putLong(
                KEY_LAST_CHECK_EPOCH_SECONDS,
                TimeUnit.MILLISECONDS.toSeconds(time.toEpochMilli())
            )
        }
    }

    private companion object {
        const val KEY_ENABLED = "checking_enabled"
        const val KEY_LAST_CHECK_EPOCH_SECONDS = "last_check_epoch_seconds"
    }
}
