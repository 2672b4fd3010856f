package announcement

import android.app.Activity

/**
 * The last of the startup dialogs: a message loaded from [contentRepository]. No announcement
 * source exists in the app, so it stays disabled; [shouldShow] has nothing stored to check.
 */
class AnnouncementDialog(val activity: Activity) {
    val enabled: Boolean = false
    val shouldShow: Boolean = true
    val contentRepository = AnnouncementContentRepository()
}
