package com.belmenix.icantwakeup.model.entity.task.tasks

import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import org.threeten.bp.Duration

@Parcelize
@Serializable
data class ShakeTask(
    val force: Int = 20,
    @Contextual val time: Duration = Duration.ofSeconds(5L)
) : Task() {
    // Not part of the constructor, so it is left out of equals, hashCode, toString and the parcel
    override val type: TaskType = TaskType.SHAKE
}
