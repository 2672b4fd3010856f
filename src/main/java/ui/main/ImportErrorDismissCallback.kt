/*
 * Finishes the activity once the import error snackbar is dismissed, for any dismiss event.
 */
package ui.main

import com.google.android.material.snackbar.Snackbar
import com.belmenix.icantwakeup.ui.MainActivity

class ImportErrorDismissCallback(val activity: MainActivity) : Snackbar.Callback() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        activity.finish()
    }
}
