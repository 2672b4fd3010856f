/*
 * Base type for tasks, each of which must report its task type.
 */
package com.belmenix.icantwakeup.model.entity.task

import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
abstract class Task : Parcelable {

    abstract val type: TaskType
}
