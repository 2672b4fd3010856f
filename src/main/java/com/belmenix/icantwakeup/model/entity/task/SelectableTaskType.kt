/*
 * Pairs a task type with a flag marking whether it is selected.
 */
package com.belmenix.icantwakeup.model.entity.task

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class SelectableTaskType(
    val taskType: TaskType,
    val isSelected: Boolean,
) : Parcelable
