/*
 * Handles a click on a task list item by toggling that task on the alarm being edited, through the
 * fragment's view model. A barcode task with nothing to scan is refused and a short snackbar is
 * shown instead. Selecting a match task whose filePath is empty, while no app locale is stored,
 * shows a long snackbar but still toggles the task.
 */
package app.alarm.edit

import app.gamecreate.GameListItemWrapper
import app.locale2.LocalePreferences
import app.ui.view.ViewProvider
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.QuadaLio
import com.belmenix.icantwakeup.model.entity.task.tasks.MatchTask
import app.ui.view.styleSnackbar

class TaskItemClickHandler(
    private val alarmEditFragment: AlarmEditFragment
) : (GameListItemWrapper) -> Unit {
    override fun invoke(taskItem: GameListItemWrapper) {
        // A barcode task with zero or negative barcodesToScan is never toggled. The cast relies on
        // TaskType.BARCODE always meaning a QuadaLio.
        if (taskItem.data.type == TaskType.BARCODE &&
            (taskItem.data as QuadaLio).barcodesToScan <= 0
        ) {
            (alarmEditFragment.activity as? ViewProvider)?.let {
                // If the activity is not a ViewProvider or has no view, no message appears, but
                // the click is still ignored.
                it.view?.let { view ->
                    val message = alarmEditFragment.getString(R.string.task_barcode_no_barcodes_info)
                    Snackbar.make(view, message, Snackbar.LENGTH_SHORT).apply {
                        styleSnackbar(this)
                        show()
                    }
                }
            }
            return
        }

        // Only checked for an item not yet selected, so deselecting never warns.
        if (taskItem.data.type == TaskType.MATCH && !taskItem.isSelected) {
            val filePath = (taskItem.data as MatchTask).filePath
            if (filePath.isEmpty()) {
                alarmEditFragment.context?.let {
                    val appLanguage = LocalePreferences.getPrefs(it).getStoredLocale()
                    if (appLanguage == null) {
                        (alarmEditFragment.activity as? ViewProvider)?.let {
                            it.view?.let { view ->
                                val message =
                                    alarmEditFragment.getString(R.string.task_match_no_app_language_pairs)
                                Snackbar.make(view, message, Snackbar.LENGTH_LONG).apply {
                                    styleSnackbar(this)
                                    show()
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached for every click except the refused barcode case, including match tasks that just
        // showed a warning.
        alarmEditFragment.alarmEditViewModel.updateAlarm(taskItem.data, ToggleTaskFunction)
    }
}
