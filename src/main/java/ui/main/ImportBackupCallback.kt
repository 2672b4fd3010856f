/*
 * Handles the permission result for a backup import. When permission is granted, it imports the
 * backup from the URI in a coroutine, sets RESULT_OK or RESULT_CANCELED, and shows a snackbar
 * whose dismissal finishes the activity. Any other permission state skips the import and shows the
 * error snackbar, which also finishes the activity when dismissed. The activity result is
 * therefore set only on the granted path.
 */
package ui.main

import android.app.Activity
import android.net.Uri
import app.logging.core.LoggerHolder
import app.ui.view.safeShow
import app.ui.view.styleSnackbar
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.ui.MainActivity
import com.belmenix.icantwakeup.util.permission.PermissionManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ImportBackupCallback(private val activity: MainActivity, private val uri: Uri) :
    Function1<PermissionManager.PermissionState, Unit> {
    override fun invoke(permissionState: PermissionManager.PermissionState) {
        when (permissionState) {
            PermissionManager.PermissionState.GRANTED -> {
                // Built here on the main thread: creating the reader builds repositories that set
                // LiveData values.
                val legacyDataReader = activity.legacyDataReader
                // GlobalScope is not tied to the activity lifecycle, so the import keeps running
                // even if the activity is destroyed first.
                GlobalScope.launch {
                    try {
                        legacyDataReader.importBackup(uri)
                        activity.setResult(Activity.RESULT_OK)
                        val view = activity.view
                        val snackBar = Snackbar.make(
                            view,
                            view.resources.getText(R.string.settings_backup_legacy_data_import_success),
                            Snackbar.LENGTH_SHORT
                        )
                        styleSnackbar(snackBar)
                        snackBar.addCallback(ImportSuccessDismissCallback(activity))
                        snackBar.safeShow()
                    } catch (e: Exception) {
                        // Any exception from the import lands here; it is logged at info level and
                        // reported as cancelled.
                        LoggerHolder.logger.info("app.MainActivity", "Could not import backup", e)
                        activity.setResult(Activity.RESULT_CANCELED)
                        val view = activity.view
                        val snackBar = Snackbar.make(
                            view,
                            view.resources.getText(R.string.settings_backup_legacy_data_import_error),
                            Snackbar.LENGTH_SHORT
                        )
                        styleSnackbar(snackBar)
                        snackBar.addCallback(ImportErrorDismissCallback(activity))
                        snackBar.safeShow()
                    }
                }
            }

            else -> {
                // Without permission the import is skipped, and the activity finishes with no
                // result set.
                val view = activity.view
                val snackBar = Snackbar.make(
                    view,
                    view.resources.getText(R.string.settings_backup_legacy_data_import_error),
                    Snackbar.LENGTH_SHORT
                )
                styleSnackbar(snackBar)
                snackBar.addCallback(FinishOnDismissCallback(activity))
                snackBar.show()
            }
        }
    }
}
