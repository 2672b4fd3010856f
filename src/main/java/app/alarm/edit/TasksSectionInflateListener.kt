/*
 * Sets up the tasks section once its ViewStub inflates: it adds scroll-on-expand, prepares the
 * section, then binds the games adapter and the order and selection labels to the alarm LiveData.
 * Any exception in these steps is logged and, when the activity is a ViewProvider, reported in a
 * styled long snackbar. The steps after the failing one do not run.
 */
package app.alarm.edit

import android.view.View
import android.view.ViewStub
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.gamecreate.GameListMapper
import app.livedata.mapLiveData
import app.logging.core.LoggerHolder
import app.ui.view.ViewProvider
import app.ui.view.styleSnackbar
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R

internal class TasksSectionInflateListener(private val fragment: AlarmEditFragment) :
    ViewStub.OnInflateListener {
    override fun onInflate(stub: ViewStub?, inflated: View) {
        with(fragment) {
            try {
                LoggerHolder.logger.debug("app.AlarmEditF", "tasksSectionStub onInflate", null)
                // The section scrolls into view when it expands.
                AlarmEditFragment.addScrollOnExpand(scrollBottomPadding.toInt(), inflated, binding!!.scrolledContent, binding!!.scrollContainer)
                // This runs before the observers attach, because LiveData can hand an observer the
                // current alarm as soon as the view lifecycle is started.
                setupTasksSection()
                // The grid and the labels follow the alarm's tasks and are refreshed on every alarm change, bound to
                // the view lifecycle.
                alarmEditViewModel.alarmLiveData.mapLiveData(GameListMapper)
                    .observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer(gamesAdapter::submitList))
                alarmEditViewModel.alarmLiveData.mapLiveData(TaskConfigGetter)
                    .observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer(TasksLabelUpdater(fragment)))
            } catch (e: Exception) {
                LoggerHolder.logger.error("app.AlarmEditF", "ERROR", e)
                (activity as? ViewProvider)?.view?.let { view ->
                    val snackbar = Snackbar.make(view, getString(R.string.text_error_occured), Snackbar.LENGTH_LONG)
                    styleSnackbar(snackbar)
                    snackbar.show()
                }
            }
        }
    }
}
