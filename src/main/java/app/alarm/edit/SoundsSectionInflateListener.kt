/*
 * Runs when the sounds-section stub inflates. It sets up scroll-on-expand for the new view, then
 * has the fragment bind and observe that section. An exception is logged and shown as a long,
 * styled snackbar when the activity is a ViewProvider, and it is not rethrown.
 */
package app.alarm.edit

import android.view.View
import android.view.ViewStub
import app.logging.core.LoggerHolder
import app.ui.view.ViewProvider
import com.google.android.material.snackbar.Snackbar
import app.ui.view.styleSnackbar
import com.velvatro.alarmclock.R

class SoundsSectionInflateListener(
    val fragment: AlarmEditFragment
): ViewStub.OnInflateListener {

    override fun onInflate(stub: ViewStub?, inflated: View?) {
        try {
            LoggerHolder.logger.debug("acme.AlarmEditF","soundsSectionStub onInflate", null)
            // binding!! and inflated!! throw when null; the catch below handles that, so the user
            // sees the error snackbar instead of a crash.
            val binding = fragment.binding!!
            val scrolledContent = binding.scrolledContent
            val listener2 = binding.scrollContainer
            // toInt() truncates the padding, so a value of 24.7 becomes 24.
            AlarmEditFragment.addScrollOnExpand(fragment.scrollBottomPadding.toInt(), inflated!!, scrolledContent, listener2)
            // The section has no binding class of its own: the fragment binds and observes its views.
            fragment.bindSoundsSection()
            fragment.observeSoundsSection()
        }catch (err: Exception) {
            LoggerHolder.logger.error("acme.AlarmEditF","ERROR",err)
            // When the fragment is detached, activity is null, and then no snackbar is shown.
            val activity = fragment.activity
            (if(activity is ViewProvider) activity.view else null)?.let { view ->
                Snackbar.make(view, fragment.getString(R.string.text_error_occured), Snackbar.LENGTH_LONG).apply {
                    styleSnackbar(this)
                    show()
                }
            }
        }
    }
}
