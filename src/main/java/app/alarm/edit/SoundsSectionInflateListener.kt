package app.alarm.edit

import android.view.View
import android.view.ViewStub
import app.logging.core.LoggerHolder
import app.ui.view.ViewProvider
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.databinding.FragmentAlarmEditSoundsSectionBinding
import unnamed.PendingIntentFlags

class SoundsSectionInflateListener(
    val fragment: AlarmEditFragment
): ViewStub.OnInflateListener {

    override fun onInflate(stub: ViewStub?, inflated: View?) {
        // Any exception while wiring the section is logged instead of propagated, including the
        // one from a null binding.
        try {
            LoggerHolder.logger.debug("acme.AlarmEditF","soundsSectionStub onInflate", null)
            val binding = fragment.binding!!
            val scrolledContent = binding.scrolledContent
            val listener2 = binding.scrollContainer
            AlarmEditFragment.createTasksSelectionText(fragment.getScrollBottomPadding().toInt(), inflated, scrolledContent, listener2)
            (binding.soundsSectionStub.binding as FragmentAlarmEditSoundsSectionBinding).apply {
                // The lifecycle owner and view model are set before the section is bound and
                // observed.
                lifecycleOwner = FragmentLifecycleOwner(fragment)
                viewModel = fragment.alarmEditViewModel
                fragment.bindSoundsSection()
                fragment.observeSoundsSection()
            }
        }catch (err: Exception) {
            LoggerHolder.logger.error("acme.AlarmEditF","ERROR",err)
            val activity = fragment.activity
            (if(activity is ViewProvider) activity.view else null)?.let { view ->
                Snackbar.make(view, fragment.getString(R.string.text_error_occured), Snackbar.LENGTH_LONG).apply {
                    PendingIntentFlags.applyStyle(this)
                    i()
                }
            }
        }
    }
}
