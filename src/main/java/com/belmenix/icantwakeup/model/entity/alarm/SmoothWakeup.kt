package com.belmenix.icantwakeup.model.entity.alarm

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import sh.d_2

/**
 * Decoding needs a d_2 serializer registered in the module, and fields with defaults may be absent
 * from encoded data.
 */
@Serializable
@Parcelize
data class SmoothWakeup(
    @Contextual val time: d_2,
    val smoothDuringTasks: Boolean,
    @Contextual val smoothDuringTasksTime: d_2 = SMOOTH_DURING_TASKS_DEFAULT_TIME,
    val screenDimming: Boolean = true,
    val enabled: Boolean = true,
) : Parcelable {

    companion object {
        val SMOOTH_DURING_TASKS_DEFAULT_TIME: d_2 = d_2.b(0, 10L)
    }
}
