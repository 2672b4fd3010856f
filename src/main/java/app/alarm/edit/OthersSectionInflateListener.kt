package app.alarm.edit

import android.view.View
import android.view.ViewStub
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import app.logging.core.LoggerHolder
import app.ui.view.ViewProvider
import app.ui.view.styleSnackbar

/**
 * Finishes setting up the others section once its stub inflates. Errors are logged and shown in a
 * snackbar instead of being thrown.
 */
internal class OthersSectionInflateListener(private val fragment: AlarmEditFragment) :
    ViewStub.OnInflateListener {
    override fun onInflate(stub: ViewStub?, inflated: View) {
        with(fragment) {
            try {
                LoggerHolder.logger.debug("app.AlarmEditF", "othersSectionStub onInflate", null)
                AlarmEditFragment.addScrollOnExpand(scrollBottomPadding.toInt(), inflated, binding!!.scrolledContent, binding!!.scrollContainer)
                // The section has no binding class of its own: the fragment binds its switches, seek bars, buttons and
                // spinner, then observes the alarm, then makes the scroll view follow the subsections.
                // An exception stops every step after the one that throws.
                bindOthersSection()
                observeOthersSection()
                setupSectionScrolling()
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
