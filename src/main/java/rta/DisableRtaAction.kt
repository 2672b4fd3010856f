/*
 * Disables the feature persistently by writing true under RATE_KEY, then mirrors that in the
 * state's in-memory disabled flag.
 */
package rta

import android.content.Context
import androidx.core.content.edit

class DisableRtaAction(
    context: Context,
    private val rtaState: RateThisAppState
) : Function0<Unit> {
    override fun invoke() {
        rtaState.prefs.edit {
            putBoolean(
                RATE_KEY,
                true
            )
        }
        rtaState.disabled = true
    }
}
