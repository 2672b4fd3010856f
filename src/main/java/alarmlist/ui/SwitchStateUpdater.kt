/*
 * Applies a checked state to a row: outside modes 1 to 4, the switch stays usable only while
 * unchecked. The overlay click area shows only while the switch is checked.
 */
package alarmlist.ui

import androidx.core.view.isVisible

class SwitchStateUpdater(
        private val holder: AlarmListItemViewHolder,
        private val switchInfoVisibility: Int
) : (Boolean) -> Unit {

    override fun invoke(switchChecked: Boolean) {
        // Modes 1 to 4 always keep the switch disabled
        (when (switchInfoVisibility) {
            1, 2, 3, 4 -> false
            else -> !switchChecked
        }).let { enable: Boolean -> holder.enableSwitch.isEnabled = enable }
        holder.overlayClickableArea.isVisible = switchChecked
    }
}
