/*
 * Appends each scheduled alarm's hash code, its alarm's hash code, its string form and a dashed
 * separator to the given StringBuilder.
 */
package app.logging.core

import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm

class ScheduledAlarmDumper(private val builder: StringBuilder) : (Set<ScheduledAlarm>) -> Unit {

    override fun invoke(alarms: Set<ScheduledAlarm>) {
        alarms.forEach {
            val newLine = System.lineSeparator()
            builder.append("${it.hashCode()} (alarm: ${it.alarm.hashCode()})${newLine}${it}${newLine}-----------------${newLine}")
        }
    }
}
