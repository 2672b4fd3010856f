/*
 * Opens the share-ideas link from string resources in a viewer, then disables the prompt exactly
 * as DisableSharePromptAction does.
 */
package app.prompt

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.edit
import com.velvatro.alarmclock.R

class ShareIdeasAction(private val context: Context?, private val prompt: SharePromptState) : () -> Unit {
    override fun invoke() {
        // With a null context no activity starts, but the prompt is still disabled.
        context?.startActivity(Intent("android.intent.action.VIEW", Uri.parse(context.getString(R.string.settings_help_share_ideas_link))))

        prompt.sharedPreferences.edit(commit = false) {
            putBoolean("si_disabled", true)
        }
        prompt.disabled = true
    }
}
