package rta

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.core.content.edit
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZonedDateTime

/**
 * A stored 0 under these keys is read as unset.
 */
const val INSTALL_DATE_KEY = "rta_install_date"
const val RATE_KEY = "rta_disabled"
const val ASK_LATER_DATE_KEY = "rta_ask_later_date"

class RateThisAppState(
    context: Context,
    val prefs: SharedPreferences,
    val nowProvider: () -> ZonedDateTime
) {
    /** The date the app was first installed. */
    val installDate: Instant


    /** When the user last chose to be asked later, or `null` if never. */
    val askLaterDate: Instant?

    /**
     * If set to `true` this feature is disabled.
     * If set to `false` this feature is enabled.
     */
    var disabled: Boolean = false

    init {
        val editor = prefs.edit()
        // A missing key reads as 0, so the install date is written only once.
        if (prefs.getLong(INSTALL_DATE_KEY, 0) == 0L) {
            val installDate = try {
                Instant.ofEpochMilli(
                    context.packageManager.getPackageInfo(
                        context.packageName,
                        0
                    ).firstInstallTime
                )
            } catch (ignored: PackageManager.NameNotFoundException) {
                // Fall back to the current time
                nowProvider().toInstant()
            }
            // apply() writes to disk later, but prefs already returns the new value for the read
            // below.
            editor.putLong(INSTALL_DATE_KEY, installDate.toEpochMilli()).apply()
        }
        this.installDate = Instant.ofEpochMilli(prefs.getLong(INSTALL_DATE_KEY, 0))

        disabled = prefs.getBoolean(RATE_KEY, false)

        // 0 maps to null, meaning the user never chose to be asked later.
        askLaterDate =
            prefs.getLong(ASK_LATER_DATE_KEY, 0).let { rawLong -> if (rawLong == 0L) null else rawLong }
                ?.let { Instant.ofEpochMilli(it) }
    }

    companion object {
        val ASK_LATER_DURATION: Duration = Duration.ofHours(168L)

        val INSTALL_GRACE_DURATION: Duration = Duration.ofHours(168L)

        fun saveAskLaterDate(
            state: RateThisAppState
        ) {
            state.prefs.edit {
                // The saved date follows the same clock the state was built with.
                putLong(ASK_LATER_DATE_KEY, state.nowProvider().toInstant().toEpochMilli())
            }
        }
    }
}
