/*
 * Carries a task list, a snooze count and an optional reminder to a task screen. It can travel
 * through kotlinx.serialization or as a Parcelable in an Intent or Bundle. The parcel layout is
 * the task count, each task as a nested parcelable, then the snooze count and the reminder.
 * createFromParcel must read in exactly that order, so both methods change together.
 */
package app.taskcontainer

import android.os.Parcel
import android.os.Parcelable
import com.belmenix.icantwakeup.model.entity.task.Task
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.belmenix.icantwakeup.ui.tasks.TaskDataWrapper")
data class TaskDataWrapper(val tasks: List<Task>, val snoozeCount: Int = 0, val reminder: String? = null) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeInt(tasks.size)
            tasks.forEach {
                writeParcelable(it, flags)
            }
            writeInt(snoozeCount)
            writeString(reminder)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskDataWrapper> = object : Parcelable.Creator<TaskDataWrapper> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): TaskDataWrapper {
                val taskCount = parcel.readInt()
                return TaskDataWrapper(
                    ArrayList<Task?>(taskCount).apply {
                        repeat(taskCount) {
                            // This class's class loader is passed so the concrete Task classes can
                            // be found while unparceling.
                            add(parcel.readParcelable<Task>(TaskDataWrapper::class.java.classLoader))
                        }
                    } as List<Task>,
                    parcel.readInt(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<TaskDataWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }
}
