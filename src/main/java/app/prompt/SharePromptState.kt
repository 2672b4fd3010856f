/*
 * Holds the persisted timing state of the share prompt: install and update dates, a disabled flag
 * and an optional ask-later date, all read from SharedPreferences once at construction. Missing
 * dates are seeded from PackageManager. The action classes change the preferences, and
 * recordAskLater stamps the time from the injected clock. The interval constants are kept
 * alongside these dates.
 */
package app.prompt

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.core.content.edit
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

class SharePromptState(context: Context, val sharedPreferences: SharedPreferences, private val nowZonedDateTime: () -> ZonedDateTime) {

    companion object {
        /**
         * This is 14 days in hours: 14 * 24 = 336.
         */
        val FIRST_INTERVAL = Duration.ofHours(14 * 24L)
        /**
         * This is 3 days: 3 * 24 = 72 hours.
         */
        val LATER_INTERVAL = Duration.ofHours(3 * 24L)
        val UPDATE_INTERVAL = Duration.ofHours(14 * 24L)

        /**
         * Stores epoch millis from the injected clock asynchronously; askLaterDate is a val, so an
         * existing instance keeps its old value.
         */
        fun recordAskLater(sharePromptState: SharePromptState) {
            sharePromptState.sharedPreferences.edit(commit = false) {
                putLong("si_ask_later_date", sharePromptState.nowZonedDateTime.invoke().toInstant().toEpochMilli())
            }
        }
    }

    val installDate: Instant
    val updateDate: Instant
    var disabled: Boolean
    val askLaterDate: Instant?

    init {
        val preferencesEdit = sharedPreferences.edit()

        // 0 means unset; if either date is missing, both are rewritten.
        if (sharedPreferences.getLong("si_install_date", 0L) == 0L || sharedPreferences.getLong("si_update_date", 0L) == 0L) {
            val packageName = context.packageName
            val packageManager = context.packageManager
            val dates = try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                Instant.ofEpochMilli(packageInfo.firstInstallTime) to Instant.ofEpochMilli(packageInfo.lastUpdateTime)
            } catch (e: PackageManager.NameNotFoundException) {
                val now = nowZonedDateTime.invoke().toInstant()
                now to now
            }

            preferencesEdit.putLong("si_install_date", dates.first.toEpochMilli())
            // apply() updates the in-memory preferences at once, so the reads below already see
            // the seeded values.
            preferencesEdit.putLong("si_update_date", dates.second.toEpochMilli()).apply()
        }

        installDate = Instant.ofEpochMilli(sharedPreferences.getLong("si_install_date", 0L))
        updateDate = Instant.ofEpochMilli(sharedPreferences.getLong("si_update_date", 0L))
        disabled = sharedPreferences.getBoolean("si_disabled", false)
        val askLaterDateMillis = sharedPreferences.getLong("si_ask_later_date", 0L)
        // A stored 0 means the user never chose ask later, which gives null.
        askLaterDate = if (askLaterDateMillis == 0L) null else Instant.ofEpochMilli(askLaterDateMillis)
    }
}
