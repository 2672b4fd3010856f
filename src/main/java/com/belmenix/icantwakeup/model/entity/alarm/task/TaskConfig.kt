/*
 * Stores an alarm's task setup: which task types are selected, a randomized flag, an optional
 * count of tasks to use, and one Task configuration per type. By default, the primary constructor
 * fills the configuration map with a fresh default Task for every TaskType. The secondary
 * constructors turn iterables or task sets into that map. taskTypes intersects the selection with
 * the map's keys. Parcel writing and the CREATOR handle fields in one fixed order (selection,
 * randomized flag, count, then configuration entries), so both sides must change together.
 */
package com.belmenix.icantwakeup.model.entity.alarm.task

import android.os.Parcel
import android.os.Parcelable
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.TaskType.BARCODE
import com.belmenix.icantwakeup.model.entity.task.TaskType.MATCH
import com.belmenix.icantwakeup.model.entity.task.TaskType.MATH
import com.belmenix.icantwakeup.model.entity.task.TaskType.MEMORY
import com.belmenix.icantwakeup.model.entity.task.TaskType.ORDER
import com.belmenix.icantwakeup.model.entity.task.TaskType.REPEAT
import com.belmenix.icantwakeup.model.entity.task.TaskType.REWRITE
import com.belmenix.icantwakeup.model.entity.task.TaskType.SHAKE
import com.belmenix.icantwakeup.model.entity.task.tasks.QuadaLio
import com.belmenix.icantwakeup.model.entity.task.tasks.MatchTask
import com.belmenix.icantwakeup.model.entity.task.tasks.MathTask
import com.belmenix.icantwakeup.model.entity.task.tasks.MemoryTask
import com.belmenix.icantwakeup.model.entity.task.tasks.OrderTask
import com.belmenix.icantwakeup.model.entity.task.tasks.RepeatTask
import com.belmenix.icantwakeup.model.entity.task.tasks.QuaneBex
import com.belmenix.icantwakeup.model.entity.task.tasks.ShakeTask
import java.util.EnumSet
import kotlinx.parcelize.parcelableCreator
import kotlinx.serialization.Serializable

@Serializable
data class TaskConfig(
    private val selectedTasks: Set<TaskType>,
    val randomized: Boolean = false,
    val tasksToUseCount: Int? = null,
    private val tasksConfigs: Map<TaskType, Task> =
        TaskType.values().toList().associateWith { taskType -> taskType.getDefaultTaskConfig() },
) : Parcelable {

    // Duplicate types in selectedTasks collapse in toSet, and if two settings share a type,
    // associateBy keeps the last one.
    constructor(
        selectedTasks: Iterable<TaskType> = emptyList(),
        randomized: Boolean = false,
        tasksToUseCount: Int? = null,
        taskSettings: Iterable<Task> = TaskType.values().toList().map { taskType -> taskType.getDefaultTaskConfig() },
    ) : this(
        selectedTasks.toSet(),
        randomized,
        tasksToUseCount,
        taskSettings.associateBy(Task::type)
    )

    /**
     * Selects the given tasks; every task type they do not cover gets its default configuration.
     */
    constructor(
        tasks: Set<Task>,
        randomized: Boolean = false,
        tasksToUseCount: Int?,
    ) : this(
        tasks.map(Task::type),
        randomized,
        tasksToUseCount,
        tasks + tasks.getMissingDefaults()
    )

    // Includes configurations for unselected types as well, so callers must consult taskTypes to
    // know which are active.
    val taskConfigs: Map<TaskType, Task>
        get() = tasksConfigs

    // A selected type with no entry in the map is dropped, so selection {MATH, SHAKE} with a map
    // holding only MATH yields {MATH}.
    val taskTypes: EnumSet<TaskType>
        get() = tasksConfigs
            .filter { (taskType, _) -> taskType in selectedTasks }
            .keys
            .let { taskTypes ->
                if (taskTypes.isEmpty()) {
                    // EnumSet.copyOf throws on an empty collection that is not itself an EnumSet,
                    // so the empty case must go through noneOf.
                    EnumSet.noneOf(TaskType::class.java)
                } else {
                    EnumSet.copyOf(taskTypes)
                }
            }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The selection is written as its size followed by each type, which createFromParcel reads
        // back as a list of that length.
        dest.writeInt(selectedTasks.size)
        selectedTasks.forEach { taskType -> taskType.writeToParcel(dest, flags) }
        dest.writeInt(if (randomized) 1 else 0)
        // Null is written as a single 0, while a count of 5 becomes 1 then 5; the reader checks
        // the flag before reading a second int.
        tasksToUseCount.also { count ->
            if (count == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(count)
            }
        }
        // Each entry is written as its type followed by its Task parcelable, matching the pairs
        // rebuilt in createFromParcel.
        dest.writeInt(tasksConfigs.size)
        tasksConfigs.forEach { (taskType, task) ->
            taskType.writeToParcel(dest, flags)
            dest.writeParcelable(task, flags)
        }
    }

    companion object {

        /**
         * Follows TaskType declaration order.
         */
        val defaultTasksOrder: List<TaskType> = TaskType.values().toList()

        /**
         * The when is exhaustive, so a new TaskType constant needs a default branch here before
         * the class compiles.
         */
        private fun TaskType.getDefaultTaskConfig(): Task = when (this) {
            MATH -> MathTask()
            MEMORY -> MemoryTask()
            ORDER -> OrderTask()
            REPEAT -> RepeatTask()
            BARCODE -> QuadaLio()
            SHAKE -> ShakeTask()
            REWRITE -> QuaneBex()
            MATCH -> MatchTask()
        }

        /** Default configurations for every task type that none of these tasks has. */
        private fun Set<Task>.getMissingDefaults(): Iterable<Task> {
            val tasksTypesFromConfig: List<TaskType> = map(Task::type)
            // Subtracting leaves every type that no given task has, so tasks for MATH and SHAKE
            // leave the other six types to be filled with defaults.
            val missing = TaskType.values().asList() - tasksTypesFromConfig
            return missing.map { taskType -> taskType.getDefaultTaskConfig() }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TaskConfig> = object : Parcelable.Creator<TaskConfig> {
            // readParcelable returns a nullable Task, and this cast only tells the compiler the
            // map values are non-null; nothing is checked at runtime.
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): TaskConfig = TaskConfig(
                selectedTasks = List(source.readInt()) { parcelableCreator<TaskType>().createFromParcel(source) }.toSet(),
                randomized = source.readInt() != 0,
                tasksToUseCount = if (source.readInt() == 0) null else source.readInt(),
                tasksConfigs = List(source.readInt()) {
                    parcelableCreator<TaskType>().createFromParcel(source) to
                        source.readParcelable<Task>(TaskConfig::class.java.classLoader)
                }.toMap() as Map<TaskType, Task>,
            )

            override fun newArray(size: Int): Array<TaskConfig?> = arrayOfNulls(size)
        }
    }
}
