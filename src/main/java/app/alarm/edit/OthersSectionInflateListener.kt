package app.alarm.edit

import android.view.View
import android.view.ViewStub
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.databinding.FragmentAlarmEditOthersSectionBinding
import app.logging.core.LoggerHolder
import app.ui.view.ViewProvider
import unnamed.setupStyle

/**
 * Finishes setting up the others section once its stub inflates. Errors are logged and shown in a
 * snackbar instead of being thrown.
 */
internal class OthersSectionInflateListener(private val fragment: AlarmEditFragment) :
    ViewStub.OnInflateListener {
    override fun onInflate(stub: ViewStub?, inflated: View) {
        with(fragment) {
            try {
                LoggerHolder.i("app.AlarmEditF", "othersSectionStub onInflate", null)
                inflateSection(scrollBottomPadding.toInt(), inflated, binding.scrolledContent, binding.scrollContainer)
                // The right-hand binding is still the fragment's, because this local is not in
                // scope inside its own initializer.
                val binding = binding.othersSectionStub.binding as FragmentAlarmEditOthersSectionBinding
                binding.lifecycleOwner = LifecycleOwner { viewLifecycleOwner.lifecycle }
                binding.viewModel = alarmEditViewModel
                // An exception stops every step after the one that throws.
                bindSwitches()
                observeSoundsSection()
                bindOthersSection()
            } catch (e: Exception) {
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
