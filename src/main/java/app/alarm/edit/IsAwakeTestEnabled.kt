/*
 * True only when the alarm has an awake test that is enabled.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm

object IsAwakeTestEnabled : (Alarm) -> Boolean {
    override fun invoke(alarm: Alarm) = alarm.config.awakeTest?.enabled ?: false
}
