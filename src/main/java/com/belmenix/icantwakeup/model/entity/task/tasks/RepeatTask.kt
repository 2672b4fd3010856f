/*
 * Holds a repetition task whose only data is a three-step Size, defaulting to MEDIUM, for kotlinx
 * serialization and Android parcels; the parcel stores the size's name, and Creator rebuilds the
 * enum from it.
 */
package com.belmenix.icantwakeup.model.entity.task.tasks

import android.os.Parcel
import android.os.Parcelable
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class RepeatTask(val size: Size = Size.MEDIUM) : Task() {

    enum class Size {

        SMALL, MEDIUM, BIG
    }

    override val type = TaskType.REPEAT

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RepeatTask> = Creator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {

        // Because the name is stored rather than the ordinal, reordering the constants leaves
        // parcels readable, but renaming one does not.
        out.writeString(size.name)
    }

    override fun describeContents(): Int {

        return 0
    }

    class Creator : Parcelable.Creator<RepeatTask> {

        override fun createFromParcel(source: Parcel) = RepeatTask(Size.valueOf(source.readString()!!))

        override fun newArray(size: Int) = arrayOfNulls<RepeatTask>(size)
    }
}
