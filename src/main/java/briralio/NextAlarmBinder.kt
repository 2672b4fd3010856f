/*
 * Shows the next upcoming alarm on an AlarmEndedFragment, or a no-alarm label when none qualifies.
 * Alarms are sorted with a comparator anchored at the current time. The first enabled alarm whose
 * next time falls after the current minute is chosen. Its time is shown as date text followed by a
 * clock time.
 */
package briralio

import android.view.View
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import format.AlarmTimeTextFormatter
import kotlin.jvm.internal.Lambda
import org.threeten.bp.temporal.ChronoUnit
import ui.common.TimeFormats

internal class NextAlarmBinder(private val owner: AlarmEndedFragment) : Lambda<Unit>(1), Function1<List<Alarm>, Unit> {
    override fun invoke(alarms: List<Alarm>) {
        val now = owner.nowZonedDateTime()
        // The comparison works at minute precision, so an alarm due in the current minute is
        // skipped. With now at 07:30:20, a next time of 07:30 truncates to 07:30, which is not
        // after 07:30.
        val nextAlarm = alarms.sortedWith(Alarm.alarmZonedDateTimeAlarmComparator(now)).find { alarm ->
            alarm.config.time.getNextAlarmTime(now)?.truncatedTo(ChronoUnit.MINUTES)?.isAfter(now.truncatedTo(ChronoUnit.MINUTES)) == true && alarm.enabled
        }
        // With no qualifying alarm the no-next-alarm state is shown.
        nextAlarm?.config?.time?.getNextAlarmTime(now)?.let { time ->
            owner.binding!!.noAlarmLabel.visibility = View.GONE
            // The text joins AlarmTimeTextFormatter's date part, which follows
            // displayExactDatesPref, with a space and the clock time formatted per timeFormatPref.
            owner.binding!!.nextAlarmTimeValue.text = owner.resources.let {
                AlarmTimeTextFormatter.format(it, now, time, owner.settings.vibrationSetting.displayExactDatesPref.value) +
                        " ${TimeFormats.timeFormatter(owner.settings.vibrationSetting.timeFormatPref.value, true).format(time)}"
            }
            owner.binding!!.nextAlarmTimeValue.visibility = View.VISIBLE
        } ?: run {
            owner.binding!!.noAlarmLabel.visibility = View.VISIBLE
            owner.binding!!.nextAlarmTimeValue.visibility = View.GONE
        }
    }
}
