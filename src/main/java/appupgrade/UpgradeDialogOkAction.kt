/*
 * Opens the rating page using the dialog's context, then records now as the last check time, so
 * the next check waits a full interval.
 */
package appupgrade

import rta.openRatingPage
import app.ui.view.ConfirmationDialog

internal class UpgradeDialogOkAction(private val dialogBuilder: ConfirmationDialog,
		private val upgradeChecker: AppUpgradeChecker) : () -> Unit {
	override fun invoke() {
		openRatingPage(dialogBuilder.context)
		upgradeChecker.appUpgradeLastCheck.setLastCheckTime(upgradeChecker.nowZonedDateTime().toInstant())
	}
}
