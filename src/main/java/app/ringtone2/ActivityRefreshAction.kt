/*
 * Stops the chooser activity's ringtone preview when invoked and ignores its Void argument.
 */
package app.ringtone2

import com.belmenix.icantwakeup.ui.ringtonechoose.RingtoneChooseActivity

class ActivityRefreshAction(private val activity: RingtoneChooseActivity) : (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        activity.stopPreview()
    }
}
