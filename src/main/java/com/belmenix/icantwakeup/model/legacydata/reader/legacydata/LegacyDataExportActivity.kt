/*
 * An invisible activity that hands the legacy data file to whoever started it, then finishes at
 * once. If the importer's shared preferences mark legacy data as present, the file is copied into
 * the app's own files directory and returned as a read-granted FileProvider URI. Otherwise it
 * returns an empty intent with the NO_LEGACY_DATA extra set. Both outcomes report RESULT_OK, so
 * the caller tells them apart by that extra or by the data URI. The activity registers itself with
 * PermissionManager first and forwards any permission results to it.
 */
package com.belmenix.icantwakeup.model.legacydata.reader.legacydata

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.legacy.LegacyDataImporter
import com.belmenix.icantwakeup.util.permission.PermissionManager
import app.logging.core.LoggerHolder
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

class LegacyDataExportActivity : FragmentActivity(), DIAware {
    override val di by closestDI()
    private val legacyDataStorage: LegacyDataImporter by instance()
    private val permissionManager: PermissionManager by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionManager.registerRequester(this)
        val intent: Intent
        if (legacyDataStorage.sharedPreferences.getBoolean("legacy_data_present", false)) {
            // copy the legacy data file to a place the FileProvider can share
            try {
                val sourceFileInputStream = legacyDataStorage.localContext.openFileInput("de_legacy_data")
                sourceFileInputStream.use {
                    // MODE_PRIVATE truncates the target, so each run overwrites the previous copy
                    // instead of appending to it.
                    val destFileOutputStream = legacyDataStorage.context.openFileOutput("legacy_data", Context.MODE_PRIVATE)
                    destFileOutputStream.use { dest ->
                        it.copyTo(dest)
                    }
                }
                sourceFileInputStream.close()
            } catch (e: Exception) {
                LoggerHolder.logger.error(
                    "n7.LegacyDataStorage",
                    "Failed while making an externally reachable copy of legacy data file",
                    e
                )
            }
            val context = legacyDataStorage.context
            // The authority is the package name, and getUriForFile throws if no provider with that
            // authority covers the files directory.
            val shareUri = FileProvider.getUriForFile(
                context,
                context.packageName,
                legacyDataStorage.context.getFileStreamPath("legacy_data")
            )
            intent = Intent(null, shareUri)
            // This grant is what lets the caller read the URI it receives through setResult.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent = Intent()
            intent.putExtra(NO_LEGACY_DATA, true)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        permissionManager.handleResult(permissions, grantResults)
    }

    companion object {
        const val NO_LEGACY_DATA = "NO_LEGACY_DATA"
    }
}
