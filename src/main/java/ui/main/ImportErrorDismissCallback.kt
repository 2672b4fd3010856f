package ui.main

import com.google.android.material.snackbar.Snackbar
import com.belmenix.icantwakeup.ui.MainActivity

/**
 * Attached after a failed import, when RESULT_CANCELED has already been set.
 */
class ImportErrorDismissCallback(val activity: MainActivity) : Snackbar.a_2() {
    override fun a(transientBottomBar: Snackbar?) {
        activity.finish()
    }
}
