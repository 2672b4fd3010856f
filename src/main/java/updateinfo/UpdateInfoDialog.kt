package updateinfo

import android.content.Context
import app.ui.view.ConfirmationDialog
import com.velvatro.alarmclock.R

/**
 * What changed in this release. With [quickFixOnly] only the changes since the last regular
 * update are listed; [afterUpdate] titles it as news after an update rather than as the changelog.
 */
class UpdateInfoDialog(context: Context, quickFixOnly: Boolean, afterUpdate: Boolean) {
    val dialog = ConfirmationDialog(context).apply {
        setTitleRes(if (afterUpdate) R.string.update_info_dialog_title else R.string.update_info_dialog_changelog_title)
        setMessage(if (quickFixOnly) R.string.update_info_dialog_quick_fix_content else R.string.update_info_dialog_content)
        setPositiveText(R.string.label_ok)
    }
}
