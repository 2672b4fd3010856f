/*
 * Opens a new parties dialog each time it is invoked, so it can serve as a no-argument click
 * callback.
 */
package gdpr

import android.content.Context

class GdprDialogShower(private val builder: LegacyGdprDialog, private val context: Context) : () -> Unit {

    override fun invoke() {
        GdprPartiesDialog(context).dialog
            .show()
    }

}
