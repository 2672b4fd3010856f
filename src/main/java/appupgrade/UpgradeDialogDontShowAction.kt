/*
 * Stamps now as the last check time; VersionCheckHandler runs it when the upgrade dialog is
 * dismissed.
 */
package appupgrade

internal class UpgradeDialogDontShowAction(private val upgradeChecker: AppUpgradeChecker) : () -> Unit {
	override fun invoke() {
		upgradeChecker.appUpgradeLastCheck.setLastCheckTime(upgradeChecker.nowZonedDateTime().toInstant())
	}
}
