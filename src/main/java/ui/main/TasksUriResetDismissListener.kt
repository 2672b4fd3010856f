package ui.main

import android.content.DialogInterface

/**
 * Clears the flag once the warning was seen, so it shows only once per reset.
 */
class TasksUriResetDismissListener(private val warning: TasksUriResetWarning) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        warning.sharedPreferences.edit().putBoolean("turd_uri_reset", false).apply()
    }
}
