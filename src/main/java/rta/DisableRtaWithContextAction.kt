/*
 * Calls openRatingPage, then disables the feature in memory and persists true under RATE_KEY so it
 * stays disabled.
 */
package rta

import android.content.Context
import androidx.core.content.edit

class DisableRtaWithContextAction(
    private val context: Context,
    private val rtaState: RateThisAppState
) : Function0<Unit> {
    override fun invoke() {
        openRatingPage(context)

        rtaState.disabled = true
        rtaState.prefs.edit { putBoolean(RATE_KEY, true) }
    }
}
