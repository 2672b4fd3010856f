package appupgrade

import android.app.Activity
import app.json.RemoteAppInfoProvider
import app.livedata.observe
import app.update.check.CheckStore
import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import org.kodein.di.provider
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime

/**
 * Holds the state that decides whether the app should look for a newer version.
 */
internal class AppUpgradeChecker(private val activity: Activity) {
	private val di: DI by closestDI(activity)
	val appUpgradeLastCheck: CheckStore by di.instance()

	companion object {
		// 168 hours, or 7 days.
		val checkInterval: Duration = Duration.ofHours(168)
	}
	
	private val remoteAppInfoReader: RemoteAppInfoProvider by di.instance()
	val nowZonedDateTime: () -> ZonedDateTime by di.provider()
	/**
	 * Read once, when the checker is built, so later calls to disableChecking() don't change it.
	 */
	internal val isCheckEnabled = appUpgradeLastCheck.isCheckingEnabled

	/**
	 * Lazy, so it is computed on first access and not recomputed after the last check time
	 * changes.
	 */
	internal val isCheckDue by lazy {
		val lastCheckTime = appUpgradeLastCheck.lastCheckTime
		val nextCheckTime = lastCheckTime.plus(checkInterval)
		val currentTime = nowZonedDateTime().toInstant()
		// Strictly after: with a last check at 10:00, the check is due only once 10:00 seven days
		// later has passed.
		nextCheckTime.isBefore(currentTime)
	}

	/**
	 * When checking is enabled and due, the remote version code is read once (when it arrives) and
	 * handed to [VersionCheckHandler], which shows the upgrade prompt or records the check.
	 */
	fun checkForUpgrade() {
		if (isCheckEnabled && isCheckDue) {
			remoteAppInfoReader.getVersionCode() observe VersionCheckHandler(this, activity)
		}
	}
}
