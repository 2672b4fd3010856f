package com.belmenix.icantwakeup.model.entity.alarm

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import org.threeten.bp.Duration

/**
 * Decoding needs a Duration serializer registered in the module, and fields with defaults may be absent
 * from encoded data.
 */
@Serializable
@Parcelize
data class SmoothWakeup(
    @Contextual val time: Duration,
    val smoothDuringTasks: Boolean,
    @Contextual val smoothDuringTasksTime: Duration = SMOOTH_DURING_TASKS_DEFAULT_TIME,
    val screenDimming: Boolean = true,
    val enabled: Boolean = true,
) : Parcelable {

    companion object {
        val SMOOTH_DURING_TASKS_DEFAULT_TIME: Duration = Duration.ofSeconds(10L)
    }
}
