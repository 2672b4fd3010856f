/*
 * Shows a loaded announcement in a ConfirmationDialog that has a fixed title and a single OK
 * button.
 */
package announcement

import android.app.Activity
import app.ui.view.ConfirmationDialog
import com.velvatro.alarmclock.R

/**
 * Shows the loaded announcement; no content, or a finishing activity, shows nothing.
 */
class AnnouncementResultHandler(
    private val announcementDialog: AnnouncementDialog,
    private val activity: Activity
) : (CharSequence?) -> Unit {
    override fun invoke(content: CharSequence?) {
        // A null content means there is nothing to show. A finishing activity is skipped because a
        // dialog shown on a window that is going away can fail.
        if (content == null || activity.isFinishing) return
        val dialog = ConfirmationDialog(activity)
        dialog.setTitleRes(R.string.announcement_dialog_title)
        dialog.message = content
        dialog.setPositiveText(R.string.label_ok)
        dialog.show()
    }
}
