/*
 * Holds a memory task's size setting, which can be stored through kotlinx serialization or an
 * Android Parcel; in the parcel the size travels as its enum constant name.
 */
package com.belmenix.icantwakeup.model.entity.task.tasks

import android.os.Parcel
import android.os.Parcelable
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class MemoryTask(
	val size: Size = Size.MEDIUM,
) : Task() {
	override val type = TaskType.MEMORY

	enum class Size {
		SMALL,
		MEDIUM,
		BIG,
		EXTRA_BIG, ;
	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(size.name)
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<MemoryTask> {
			override fun createFromParcel(parcel: Parcel): MemoryTask = MemoryTask(
				Size.valueOf(parcel.readString()!!),
			)

			override fun newArray(size: Int): Array<MemoryTask?> = arrayOfNulls(size)
		}
	}
}
