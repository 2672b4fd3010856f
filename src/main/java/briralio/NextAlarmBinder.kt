package briralio

import android.view.View
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import kotlin.jvm.internal.Lambda
import ui.common.TimeFormats
import ui.format.AlarmTimeTextFormatter

/**
 * Shows the first qualifying alarm's next time, or a no-next-alarm state.
 */
class NextAlarmBinder(private val owner: AlarmEndedFragment) : Lambda<Unit>(1), Function1<List<Alarm>, Unit> {
    override fun invoke(alarms: List<Alarm>) {
        val now = owner.nowZonedDateTime.value()
        // Sorted relative to now; find takes the first enabled alarm passing the minute check.
        val nextAlarm = alarms.sortedWith(Alarm.alarmZonedDateTimeAlarmComparator(now)).find { alarm ->
            alarm.config.time.getNextAlarmTime(now)?.Y(wh.b_2.MINUTES)?.s(now.Y(wh.b_2.MINUTES)) == true && alarm.enabled
        }
        // With no qualifying alarm nothing is touched, so the views keep their previous state.
        nextAlarm?.apply {
            config.time.getNextAlarmTime(now)?.let { time ->
                owner.binding!!.noNextAlarmInfo.visibility = View.GONE
                owner.binding!!.noNextAlarmHint.visibility = View.GONE
                owner.binding!!.nextAlarmLabel.text = owner.resources.let {
                    // Label text is the formatted date text, a space, then the time in the chosen
                    // format.
                    AlarmTimeTextFormatter.formatAlarmTime(it, sh.t_2.Q(sh.e_2.u(System.currentTimeMillis()), sh.a_2.a().a), time, owner.settings.vibrationSetting.displayExactDatesPref.value) +
                            " ${TimeFormats.timeFormatter(owner.settings.vibrationSetting.timeFormatPref.value, true).a(time)}"
                }
                owner.binding!!.nextAlarmLabel.visibility = View.VISIBLE
            } ?: run {
                owner.binding!!.noNextAlarmInfo.visibility = View.VISIBLE
                owner.binding!!.noNextAlarmHint.visibility = View.VISIBLE
                owner.binding!!.nextAlarmLabel.visibility = View.GONE
            }
        }
    }
}
