package rta

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.core.content.edit
import sh.d_2
import sh.e_2
import sh.t_2

/**
 * A stored 0 under these keys is read as unset.
 */
const val INSTALL_DATE_KEY = "rta_install_date"
const val RATE_KEY = "rta_disabled"
const val ASK_LATER_DATE_KEY = "rta_ask_later_date"

class RateThisAppState(
    context: Context,
    val prefs: SharedPreferences,
    val nowProvider: () -> t_2
) {
    /** The date the app was first installed. */
    val installDate: e_2


    /** When the user last chose to be asked later, or `null` if never. */
    val askLaterDate: e_2?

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
                e_2.u(
                    context.packageManager.getPackageInfo(
                        context.packageName,
                        0
                    ).firstInstallTime
                )
            } catch (ignored: PackageManager.NameNotFoundException) {
                // Fall back to the current time
                nowProvider().x()
            }
            // apply() writes to disk later, but prefs already returns the new value for the read
            // below.
            editor.putLong(INSTALL_DATE_KEY, installDate.G()).apply()
        }
        this.installDate = e_2.u(prefs.getLong(INSTALL_DATE_KEY, 0))

        disabled = prefs.getBoolean(RATE_KEY, false)

        // 0 maps to null, meaning the user never chose to be asked later.
        askLaterDate =
            prefs.getLong(ASK_LATER_DATE_KEY, 0).let { rawLong -> if (rawLong == 0L) null else rawLong }
                ?.let { e_2.u(it) }
    }

    companion object {
        val ASK_LATER_DURATION: d_2 = d_2.e(168L)

        val INSTALL_GRACE_DURATION: d_2 = d_2.e(168L)

        fun saveAskLaterDate(
            state: RateThisAppState
        ) {
            state.prefs.edit {
                // The saved date follows the same clock the state was built with.
                putLong(ASK_LATER_DATE_KEY, state.nowProvider().x().G())
            }
        }
    }
}
