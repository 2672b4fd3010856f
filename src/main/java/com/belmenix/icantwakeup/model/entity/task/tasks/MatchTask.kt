/*
 * Holds a match task's difficulty and file path, which can be stored through kotlinx serialization
 * or an Android Parcel. writeToParcel and CREATOR must use the same field order: level name first,
 * then path.
 */
package com.belmenix.icantwakeup.model.entity.task.tasks

import android.os.Parcel
import android.os.Parcelable
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class MatchTask(
	val level: Size = Size.MEDIUM,
	val filePath: String = "",
) : Task() {
	override val type: TaskType = TaskType.MATCH

	/**
	 * Difficulty level of the task
	 */
	enum class Size {
		EASY,
		MEDIUM,
		HARD, ;
	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(level.name)
		out.writeString(filePath)
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<MatchTask> {
			override fun createFromParcel(parcel: Parcel): MatchTask = MatchTask(
				Size.valueOf(parcel.readString()!!),
				parcel.readString()!!,
			)


			override fun newArray(size: Int): Array<MatchTask?> = arrayOfNulls(size)
		}
	}
}
