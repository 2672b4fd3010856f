/*
 * Returns the task config stored in the alarm's config, typed as non-null.
 */
package app.alarm.edit

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig

object TaskConfigGetter : (Alarm) -> TaskConfig {
    override fun invoke(alarm: Alarm) = alarm.config.taskConfig
}
