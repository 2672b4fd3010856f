/*
 * Receives the remote version code and either shows an upgrade prompt or records that the check
 * happened. A null code counts as 0, so it records the check without showing the prompt. Each
 * dialog button gets its own action object. Each action shares the same checker, which supplies
 * both the check store and the clock.
 */
package appupgrade

import android.app.Activity
import app.ui.view.ConfirmationDialog
import com.velvatro.alarmclock.R

internal class VersionCheckHandler(
		private val upgradeChecker: AppUpgradeChecker,
		private val activity: Activity
) : (Int?) -> Unit {
	override fun invoke(versionCode: Int?) {
		// A remote version code above 280 means an upgrade is available
		if ((versionCode ?: 0 ) > 280) {
			val dialogBuilder = ConfirmationDialog(activity)
			dialogBuilder.setTitleRes(R.string.upgrade_dialog_title)
			dialogBuilder.message = activity.getString(R.string.upgrade_dialog_content, activity.getString(R
					.string.market_name))
			dialogBuilder.setNegativeText(R.string.label_cancel)
			dialogBuilder.setNeutralText(R.string.upgrade_dialog_dont_show_again)
			dialogBuilder.setPositiveText(R.string.label_ok)
			dialogBuilder.locked = true
			dialogBuilder.onPositiveClick = UpgradeDialogOkAction(dialogBuilder, upgradeChecker)
			dialogBuilder.onNeutralClick = UpgradeDialogCancelAction(upgradeChecker)
			dialogBuilder.onDismiss = UpgradeDialogDontShowAction(upgradeChecker)
			// While the activity is finishing, the dialog is not shown, so none of its actions run
			// and no check time is stored for this check.
			if (!activity.isFinishing) dialogBuilder.show()
		} else {
			upgradeChecker.appUpgradeLastCheck.setLastCheckTime(upgradeChecker.nowZonedDateTime().toInstant())
		}
	}
}
