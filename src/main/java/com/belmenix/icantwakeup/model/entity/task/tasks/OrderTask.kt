/*
 * Holds an ordering task whose only data is a Size, defaulting to MEDIUM, for kotlinx
 * serialization and Android parcels; the parcel carries just the constant's name, which Creator
 * turns back into the enum.
 */
package com.belmenix.icantwakeup.model.entity.task.tasks

import android.os.Parcel
import android.os.Parcelable
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class OrderTask(val size: Size = Size.MEDIUM) : Task() {

    enum class Size {

        SMALL, MEDIUM, BIG, EXTRA_BIG
    }

    override val type = TaskType.ORDER

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OrderTask> = Creator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeString(size.name)
    }

    override fun describeContents(): Int {

        return 0
    }

    class Creator : Parcelable.Creator<OrderTask> {

        /**
         * A null string fails at the !!, and a name that is not one of the Size constants makes
         * valueOf throw.
         */
        override fun createFromParcel(source: Parcel) = OrderTask(Size.valueOf(source.readString()!!))

        override fun newArray(size: Int) = arrayOfNulls<OrderTask>(size)
    }
}
