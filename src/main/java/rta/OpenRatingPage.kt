package rta

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens this app's page in the store app, where the user can rate it.
 */
fun openRatingPage(context: Context) {
    context.startActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}
