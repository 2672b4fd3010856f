/*
 * Lists the kinds of task a task can report, passable through Parcelable.
 */
package com.belmenix.icantwakeup.model.entity.task

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class TaskType : Parcelable {
    MATH,
    MEMORY,
    ORDER,
    REPEAT,
    BARCODE,
    SHAKE,
    REWRITE,
    MATCH
}
