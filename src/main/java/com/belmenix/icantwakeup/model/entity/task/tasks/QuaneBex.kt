/*
 * Holds a task with a difficulty level and a file path, both defaulted, for kotlinx serialization
 * and Android parcels, and reports its type as REWRITE. writeToParcel stores the level's name and
 * then the path, and Creator reads them back in that order.
 */
package com.belmenix.icantwakeup.model.entity.task.tasks

import android.os.Parcel
import android.os.Parcelable
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class QuaneBex(val level: Size = Size.MEDIUM, val filePath: String = "") : Task() {

    enum class Size {

        EASY, MEDIUM, HARD
    }

    override val type = TaskType.REWRITE

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<QuaneBex> = Creator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeString(level.name)
        out.writeString(filePath)
    }

    override fun describeContents(): Int {

        return 0
    }

    class Creator : Parcelable.Creator<QuaneBex> {

        /**
         * The two reads must follow the write order; swapped, the path string would reach valueOf
         * and throw.
         */
        override fun createFromParcel(source: Parcel) = QuaneBex(Size.valueOf(source.readString()!!), source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<QuaneBex>(size)
    }
}
