/*
 * Shows a picked date-time on the edit screen. It stores its time of day as the fragment's
 * initialTime and writes the text using the time format preference. In 24-hour format the AM/PM
 * group is hidden. Otherwise the group is shown with the label matching the time activated.
 */
package app.alarm.edit

import android.view.View
import app.prefs.TimeFormat
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoField
import ui.common.TimeFormats

internal class PrepareAlarmTimeReference(private val fragment: AlarmEditFragment) : (LocalDateTime) -> Unit {

    override fun invoke(result: LocalDateTime) {
        val localTime = result.toLocalTime()
        // The date part is dropped; only the time of day is kept on the fragment.
        fragment.initialTime = localTime
        val binding = fragment.binding!!
        binding.alarmTimeText.text = TimeFormats.timeFormatter(
            fragment.settings.vibrationSetting.timeFormatPref.value,
            false
        ).format(result)
        // Any format other than _24H shows the AM/PM group.
        when (fragment.settings.vibrationSetting.timeFormatPref.value) {
            TimeFormat._24H -> binding.amPmGroup.visibility = View.GONE
            else -> {
                // AMPM_OF_DAY is 0 for AM and 1 for PM; for example, 13:30 gives 1, so the PM
                // label is activated and the AM label deactivated.
                val ampm = localTime.get(ChronoField.AMPM_OF_DAY)
                when (ampm) {
                    0 -> {
                        binding.amLabel.setActivated(true)
                        binding.pmLabel.setActivated(false)
                    }
                    1 -> {
                        binding.amLabel.setActivated(false)
                        binding.pmLabel.setActivated(true)
                    }
                }
                binding.amPmGroup.visibility = View.VISIBLE
            }
        }
    }
}
