/*
 * Disables all further upgrade checks; VersionCheckHandler wires it to the dialog's neutral
 * button.
 */
package appupgrade

internal class UpgradeDialogCancelAction(private val upgradeChecker: AppUpgradeChecker) : () -> Unit {
	override fun invoke() {
		upgradeChecker.appUpgradeLastCheck.disableChecking()
	}
}
