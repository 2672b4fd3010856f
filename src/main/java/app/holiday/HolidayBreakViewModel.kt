/*
 * Holds the holiday-break screen's state, worked out once from the alarm mode given at
 * construction. The mode is a parcelable sealed type: one alarm with its own break, several alarms
 * sharing a common break, or breaks turned off. stateFor turns it into Enabled carrying that
 * break, Disabled, or Unavailable when no mode is given. The state is exposed as live data.
 */
package app.holiday

import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belmenix.icantwakeup.model.entity.HolidayBreak
import kotlinx.parcelize.Parcelize

class HolidayBreakViewModel(
    val mode: AlarmMode?,
) : ViewModel() {

    /**
     * Seeded through stateFor when the view model is built, so the first observer gets a value at
     * once. Nothing in this class writes it again afterwards.
     */
    private val mutableState = MutableLiveData<HolidayBreakState>().apply { value = stateFor(mode) }
    /**
     * This is the same MutableLiveData object, so callers can set values on it directly.
     */
    val state: MutableLiveData<HolidayBreakState> = mutableState

    sealed class AlarmMode : Parcelable {
        @Parcelize data class SingleAlarmMode(
            val existingBreak: HolidayBreak?,
        ) : AlarmMode()
        @Parcelize data class MultiAlarmCommonBreakMode(
            val commonBreak: HolidayBreak?,
        ) : AlarmMode()
        @Parcelize class DisabledMode() : AlarmMode()
    }

    sealed class HolidayBreakState {
        object Unavailable : HolidayBreakState()
        object Disabled : HolidayBreakState()
        data class Enabled(val holidayBreak: HolidayBreak) : HolidayBreakState()
        /**
         * stateFor never yields Loading, so this value only appears if something sets it on state.
         */
        object Loading : HolidayBreakState()
    }

    companion object {
        // A mode carrying a break starts enabled; without one it starts disabled. No mode at all
        // (the screen got no argument) is Unavailable.
        fun stateFor(mode: AlarmMode?) = when (mode) {
            is AlarmMode.SingleAlarmMode ->
                if (mode.existingBreak != null)
                    HolidayBreakState.Enabled(mode.existingBreak)
                else
                    HolidayBreakState.Disabled
            is AlarmMode.MultiAlarmCommonBreakMode ->
                if (mode.commonBreak != null)
                    HolidayBreakState.Enabled(mode.commonBreak)
                else
                    HolidayBreakState.Disabled
            is AlarmMode.DisabledMode ->
                HolidayBreakState.Disabled
            else ->
                HolidayBreakState.Unavailable
        }
    }
}
