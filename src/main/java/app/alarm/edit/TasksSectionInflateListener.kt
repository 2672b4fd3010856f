package app.alarm.edit

import android.view.View
import android.view.ViewStub
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.databinding.FragmentAlarmEditTasksSectionBinding
import livedata.map
import app.logging.core.LoggerHolder
import app.ui.view.ViewProvider
import unnamed.setupStyle

/**
 * Finishes setting up the tasks section once its stub inflates. Any failure is logged and reported
 * with a snackbar instead of being thrown.
 */
internal class TasksSectionInflateListener(private val fragment: AlarmEditFragment) :
    ViewStub.OnInflateListener {
    override fun onInflate(stub: ViewStub?, inflated: View) {
        with(fragment) {
            try {
                LoggerHolder.i("app.AlarmEditF", "tasksSectionStub onInflate", null)
                // Runs before the binding is read, so the section sits inside the scroll content
                // first.
                inflateSection(scrollBottomPadding.toInt(), inflated, binding.scrolledContent, binding.scrollContainer)
                val b = binding.tasksSectionStub.binding as FragmentAlarmEditTasksSectionBinding
                // Bound to the view lifecycle, so the binding stops updating once the fragment's
                // view is destroyed.
                b.lifecycleOwner = LifecycleOwner { viewLifecycleOwner.lifecycle }
                b.viewModel = alarmEditViewModel
                setupTasksSection()
                // The labels follow only the alarm's task config and are refreshed on every alarm
                // change.
                alarmEditViewModel.alarmLiveData.map(TaskConfigGetter)
                    .observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer(TasksLabelUpdater(fragment)))
            } catch (e: Exception) {
                // The snackbar appears only when the activity is a ViewProvider with a non-null
                // view; otherwise the error is only logged.
                LoggerHolder.error("app.AlarmEditF", "ERROR", e)
                (activity as? ViewProvider)?.view?.let { view ->
                    val snackbar = Snackbar.make(view, getString(R.string.text_error_occured), Snackbar.LENGTH_LONG)
                    setupStyle(snackbar)
                    snackbar.show()
                }
            }
        }
    }
}
