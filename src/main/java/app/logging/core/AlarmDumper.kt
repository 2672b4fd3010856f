/*
 * Appends each alarm's hash code, string form and a dashed separator line to the shared
 * StringBuilder.
 */
package app.logging.core

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

class AlarmDumper(private val builder: StringBuilder) : (Set<Alarm>) -> Unit {

    override fun invoke(alarms: Set<Alarm>) {
        alarms.forEach {
            val newLine = System.lineSeparator()
            builder.append("${it.hashCode()}${newLine}${it}${newLine}-----------------${newLine}")
        }
    }
}
