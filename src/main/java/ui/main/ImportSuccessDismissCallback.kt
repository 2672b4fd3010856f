/*
 * Finishes the activity once the import success snackbar closes, whatever the dismiss event.
 */
package ui.main

import com.google.android.material.snackbar.Snackbar
import com.belmenix.icantwakeup.ui.MainActivity

class ImportSuccessDismissCallback(val activity: MainActivity) : Snackbar.Callback() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        activity.finish()
    }
}
