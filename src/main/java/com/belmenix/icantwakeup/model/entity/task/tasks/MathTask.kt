/*
 * Holds a math task's difficulty and equation count, which can be stored through kotlinx
 * serialization or an Android Parcel. The parcel carries the level's name followed by the count as
 * an Int, and CREATOR reads them back in that order.
 */
package com.belmenix.icantwakeup.model.entity.task.tasks

import android.os.Parcel
import android.os.Parcelable
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class MathTask(
	val level: Size = Size.MEDIUM,
	val numberOfEquations: Int = 4,
) : Task() {
	override val type = TaskType.MATH

	/**
	 * Size of the task
	 */
	enum class Size {
		EASY,
		MEDIUM,
		HARD, ;
	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(level.name)
		out.writeInt(numberOfEquations)
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<MathTask> {
			override fun createFromParcel(parcel: Parcel): MathTask = MathTask(
				Size.valueOf(parcel.readString()!!),
				parcel.readInt(),
			)

			override fun newArray(size: Int): Array<MathTask?> = arrayOfNulls(size)
		}
	}
}
