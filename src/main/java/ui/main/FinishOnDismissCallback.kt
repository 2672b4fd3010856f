package ui.main

import com.google.android.material.snackbar.Snackbar
import com.belmenix.icantwakeup.ui.MainActivity

/**
 * Finishes the activity whenever a() is called, whatever snackbar, even null, is passed.
 */
class FinishOnDismissCallback(val activity: MainActivity) : Snackbar.a_2() {
    override fun a(transientBottomBar: Snackbar?) {
        activity.finish()
    }
}
