package rta

import android.content.Context
import androidx.core.content.edit

class ClearInstallDateAndNotifyAction(
    context: Context,
    private val rtaState: RateThisAppState
) : Function0<Unit> {
    /**
     * With the install date removed, the next RateThisAppState init stores a fresh one.
     */
    override fun invoke() {
        // Clear the install date shared preference
        rtaState.prefs.edit {
            remove(INSTALL_DATE_KEY)
        }

        // Save the current time as the ask later date
        RateThisAppState.saveAskLaterDate(rtaState)
    }
}
