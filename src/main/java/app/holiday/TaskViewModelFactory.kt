/*
 * Builds view models that need a constructor argument: the holiday-break view model and one view
 * model per task type. The private constructor stores a kind flag and the argument. The two public
 * constructors fix the flag, 0 for an alarm mode and 1 for a task, so the kind always matches the
 * argument's type. create switches on the flag. For tasks it then picks the branch by the
 * requested class and casts the task to that view model's task subclass.
 */
package app.holiday

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.tasks.MatchTask
import com.belmenix.icantwakeup.model.entity.task.tasks.MathTask
import com.belmenix.icantwakeup.model.entity.task.tasks.MemoryTask
import com.belmenix.icantwakeup.model.entity.task.tasks.OrderTask
import com.belmenix.icantwakeup.model.entity.task.tasks.RepeatTask
import com.belmenix.icantwakeup.model.entity.task.tasks.QuaneBex
import com.belmenix.icantwakeup.model.entity.task.tasks.ShakeTask
import app.ordertask.OrderTaskViewModel
import ui.memorytask.MemoryTaskViewModel
import app.paging.RepeatTaskViewModel
import app.matchtask.MatchTaskViewModel
import quanebex.QuaneBexViewModelImpl
import app.shake.ShakeTaskViewModelImpl
import app.task.math.EquationQuizModel

class TaskViewModelFactory private constructor(
    val kind: Int,
    val argument: Parcelable?,
) : ViewModelProvider.Factory {

    /**
     * The mode may be null, and the view model then starts in the Unavailable state.
     */
    constructor(mode: HolidayBreakViewModel.AlarmMode?) : this(0, mode)
    constructor(task: Task) : this(1, task)

    // Kind 0 always builds the holiday break view model; otherwise the task view model matching the requested class.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (kind) {
        // modelClass is not consulted here, and the cast to T is unchecked.
        0 -> HolidayBreakViewModel(argument as HolidayBreakViewModel.AlarmMode?) as T
        else -> {
            // This cast smart-casts argument to Task for the branches below. Only the Task
            // constructor sets kind 1, so it holds.
            argument as Task
            when {
                // Each branch casts the task to the subclass its view model takes. Asking for
                // EquationQuizModel while holding a ShakeTask, for example, throws
                // ClassCastException.
                modelClass == OrderTaskViewModel::class.java -> OrderTaskViewModel(argument as OrderTask)
                modelClass == MemoryTaskViewModel::class.java -> MemoryTaskViewModel(argument as MemoryTask)
                modelClass == RepeatTaskViewModel::class.java -> RepeatTaskViewModel(argument as RepeatTask)
                modelClass == MatchTaskViewModel::class.java -> MatchTaskViewModel(argument as MatchTask)
                modelClass == QuaneBexViewModelImpl::class.java -> QuaneBexViewModelImpl(argument as QuaneBex)
                modelClass == ShakeTaskViewModelImpl::class.java -> ShakeTaskViewModelImpl(argument as ShakeTask)
                modelClass == EquationQuizModel::class.java -> EquationQuizModel(argument as MathTask)
                else -> throw IllegalArgumentException("ViewModel class not supported: $modelClass")
            } as T
        }
    }
}
