/*
 * Observes the permission-state LiveData that BackupSettingsFragment creates when a picked backup
 * is unreadable. A GRANTED state starts the import of the stored URI. Any other state, including
 * null, shows an error snackbar on the view captured when the picker result arrived, but only if
 * that view was non-null.
 */
package app.settings

import android.net.Uri
import android.view.View
import app.ui.extensions.applyStyle
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.util.permission.PermissionManager

internal class PermissionGrantedCallback(
    private val fragment: BackupSettingsFragment,
    private val backupUri: Uri,
    private val view: View?
) : (PermissionManager.PermissionState?) -> Unit {
    override fun invoke(permission: PermissionManager.PermissionState?) {
        if (permission == PermissionManager.PermissionState.GRANTED) {
            fragment.importBackup(backupUri)
        } else if (view != null) {
            view
                .let {
                    Snackbar.make(
                        it,
                        it.resources.getText(R.string.settings_backup_legacy_data_import_error),
                        Snackbar.LENGTH_SHORT
                    )
                }
                .applyStyle()
                .show()
        }
    }
}
