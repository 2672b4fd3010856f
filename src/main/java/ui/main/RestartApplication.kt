package ui.main

import android.content.Context
import android.content.Intent

/**
 * Starts the app's launcher activity again in a new task, clearing whatever task it had.
 */
fun restartApplication(context: Context) {
    val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
    context.startActivity(Intent.makeRestartActivityTask(launchIntent.component))
}
