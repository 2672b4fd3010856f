package ui.main

import com.google.android.material.snackbar.Snackbar
import com.belmenix.icantwakeup.ui.MainActivity

/**
 * Finishes the activity whenever the snackbar is dismissed, whatever snackbar, even null, is passed.
 */
class FinishOnDismissCallback(val activity: MainActivity) : Snackbar.Callback() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        activity.finish()
    }
}
