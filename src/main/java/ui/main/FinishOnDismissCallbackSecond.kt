/*
 * Finishes the activity whenever its snackbar is dismissed, regardless of the dismiss event code.
 */
package ui.main

import com.google.android.material.snackbar.Snackbar
import com.belmenix.icantwakeup.ui.MainActivity

class FinishOnDismissCallbackSecond(val activity: MainActivity) : Snackbar.Callback() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) = activity.finish()
}
