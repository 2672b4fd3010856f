/*
 * Backup and restore settings. The backup preference is handed to DispatchListener, and the import
 * preference opens the system document picker, whose result comes back to onActivityResult under a
 * fixed request code. If the chosen document cannot be read, the import waits for storage
 * permission: a LiveData is handed to PermissionManager and observed by PermissionGrantedCallback.
 * A readable document is imported at once. Imports run in GlobalScope and report success or
 * failure in a snackbar on the hosting activity's view, but only when that activity is a
 * ViewProvider.
 */
package app.settings

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.MutableLiveData
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.billing.DispatchListener
import app.livedata.observe
import app.logging.core.LoggerHolder
import app.preferences.findPreferenceByRes
import app.ui.extensions.applyStyle
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import app.ui.view.ViewProvider
import app.ui.view.safeShow
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.legacydata.reader.LegacyDataReader
import com.belmenix.icantwakeup.util.permission.PermissionManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

/**
 * Marks results coming from the document picker; results with other request codes are passed to
 * super.
 */
private const val IMPORT_RQ_CODE = 36903

class BackupSettingsFragment : PreferenceFragmentCompat(),
    ToolbarBinder,
    DIAware {
    // DI
    override val di: DI by closestDI()
    /**
     * Needed only when the picked document turns out to be unreadable.
     */
    private val permissionManager: PermissionManager by instance()
    private val legacyDataReader: LegacyDataReader by instance()

    // Fields
    lateinit var toolbarOwner: ToolbarProvider

    override fun bindToolbar(host: ToolbarProvider) {
        toolbarOwner = host
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_backup_restore, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findPreferenceByRes(R.string.settings_backup_restore_backup_key)!!.onPreferenceClickListener =
            DispatchListener(this, 0)
        findPreferenceByRes(R.string.settings_backup_restore_import_key)!!.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    // No MIME filter, so the picker lets the user choose any file.
                    type = "*/*"
                }
                startActivityForResult(intent, IMPORT_RQ_CODE)
                true
            }
        toolbarOwner.toolbar.setTitle(R.string.settings_backup_restore_title)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == IMPORT_RQ_CODE) {
            // Read once, before branching, so the error snackbar and the permission callback both
            // get the same view. It is null when the activity is not a ViewProvider.
            val view = (activity as? (ViewProvider))?.view
            // A cancelled picker, or a result that carries no URI, falls through to the error
            // snackbar below.
            if (resultCode == Activity.RESULT_OK && data != null && data.data != null) {
                val backupUri = data.data!!

                when {
                    // Without read access to the document, storage permission is requested first
                    DocumentFile.fromSingleUri(requireContext(), backupUri)?.canRead() != true -> {
                        val permissionState = MutableLiveData<PermissionManager.PermissionState>()
                        // PermissionGrantedCallback receives the states that PermissionManager
                        // sets on this LiveData for WRITE_EXTERNAL_STORAGE; a fresh LiveData is
                        // made for each import attempt.
                        permissionState.observe(PermissionGrantedCallback(this, backupUri, view))
                        permissionManager.addPermissionListener(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            permissionState
                        )
                    }
                    else -> {
                        // A readable document skips the permission step entirely.
                        importBackup(backupUri)
                    }
                }
            } else if (view != null) {
                // Plain show is enough here because onActivityResult runs on the main thread,
                // unlike the background import, which uses safeShow.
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
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun dispose() {

    }

    /**
     * GlobalScope.launch without a dispatcher runs on Dispatchers.Default, off the main thread, so
     * the snackbars below use safeShow. The job is not tied to the fragment, so activity may
     * be gone by the end, and the snackbar is then skipped.
     */
    fun importBackup(backupUri: Uri): Job {
        // Built here on the main thread: creating the reader builds repositories that set LiveData
        // values.
        val legacyDataReader = legacyDataReader
        // Both callers, onActivityResult and PermissionGrantedCallback, discard the returned Job.
        return GlobalScope.launch { importBackup(legacyDataReader, backupUri) }
    }

    /**
     * Any Exception from the reader is logged and turned into the error snackbar, so a failed
     * import does not escape the coroutine. The activity is looked up again after the import,
     * because it may have changed or gone in the meantime.
     */
    private suspend fun importBackup(legacyDataReader: LegacyDataReader, backupUri: Uri) {
        try {
            legacyDataReader.importBackup(backupUri)
            (activity as? (ViewProvider))?.view?.let { view ->
                view
                    .let {
                        Snackbar.make(
                            it,
                            it.resources.getText(R.string.settings_backup_legacy_data_import_success),
                            Snackbar.LENGTH_SHORT
                        )
                    }
                    .applyStyle()
                    .safeShow()
            }
        } catch (ex: Exception) {
            // The tag matches the one used for this fragment's other log calls.
            LoggerHolder.logger.error("acme.BackupSettingsF", "Could not import backup", ex)
            (activity as? (ViewProvider))?.view?.let { view ->
                view
                    .let {
                        Snackbar.make(
                            it,
                            it.resources.getText(R.string.settings_backup_legacy_data_import_error),
                            Snackbar.LENGTH_SHORT
                        )
                    }
                    .applyStyle()
                    .safeShow()
            }
        }
    }
}
