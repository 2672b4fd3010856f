/*
 * Backs up one preferences file through Android's key/value backup helper. After a restore, it
 * clears data that was not backed up. onCreate registers the helper, and the base class uses it
 * during onBackup and onRestore. The other overrides only log and delegate, except
 * onRestoreFinished. On API 24+, a non-empty LOCAL_DATA file is emptied there after its
 * "uu_last_updated" value is copied into the backed-up file. Below API 24, every DataFile is
 * cleared unless the restored backed-up file already holds that key.
 */
package com.belmenix.icantwakeup.model.backup

import android.app.backup.BackupAgentHelper
import android.app.backup.BackupDataInput
import android.app.backup.BackupDataOutput
import android.app.backup.FullBackupDataOutput
import android.app.backup.SharedPreferencesBackupHelper
import android.content.Context
import android.os.Build
import android.os.ParcelFileDescriptor
import app.logging.core.LoggerHolder
import storage.DataFile
import java.io.File

/**
 * Backup agent for the app's shared preferences.
 * */
class IcwuBackupAgent : BackupAgentHelper() {
    override fun onBackup(
        oldState: ParcelFileDescriptor?,
        data: BackupDataOutput?,
        newState: ParcelFileDescriptor?
    ) {
        LoggerHolder.logger.verbose("n7.BackupAgent", "Backup", null)
        // The base class runs the registered SharedPreferencesBackupHelper here.
        super.onBackup(oldState, data, newState)
    }

    override fun onCreate() {
        LoggerHolder.logger.verbose("n7.BackupAgent", "Create", null)
        super.onCreate()
        // Only the BACKUPABLE_DATA preferences file takes part in key/value backup, under the
        // helper key "sharedPrefs", where the app keeps it (device-protected storage from API 24).
        addHelper(
            "sharedPrefs",
            SharedPreferencesBackupHelper(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) createDeviceProtectedStorageContext() else this,
                DataFile.BACKUPABLE_DATA.fileName
            )
        )
    }

    override fun onFullBackup(data: FullBackupDataOutput?) {
        LoggerHolder.logger.debug("n7.BackupAgent", "Full backup", null)
        super.onFullBackup(data)
    }

    override fun onRestore(data: BackupDataInput?, appVersionCode: Int, newState: ParcelFileDescriptor?) {
        LoggerHolder.logger.debug("n7.BackupAgent", "Restore", null)
        super.onRestore(data, appVersionCode, newState)
    }

    override fun onRestoreFile(
        data: ParcelFileDescriptor?,
        size: Long,
        destination: File?,
        type: Int,
        mode: Long,
        mtime: Long
    ) {
        LoggerHolder.logger.debug("n7.BackupAgent", "Restore file", null)
        super.onRestoreFile(data, size, destination, type, mode, mtime)
    }

    override fun onRestoreFinished() {
        LoggerHolder.logger.debug("n7.BackupAgent", "Restore Finished", null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Local data lives in device-protected storage on these versions, the same place the
            // backup helper reads from.
            val localPrefs = createDeviceProtectedStorageContext()
                .getSharedPreferences(DataFile.LOCAL_DATA.fileName, MODE_PRIVATE)

            // An empty local file means there is nothing to clear and no version to carry over.
            if (localPrefs.all.isNotEmpty()) {
                LoggerHolder.logger.debug("n7.UpdatesUtil", "clearing local user data after restore", null)
                //keep the last updated version in the backed up preferences
                val savedVersion = localPrefs.getInt("uu_last_updated", -1)
                // -1 marks a missing key. For example, local "uu_last_updated"=42 is written as 42
                // into BACKUPABLE_DATA, and then the local file is wiped.
                if (savedVersion != -1) {
                    LoggerHolder.logger.debug(
                        "n7.UpdatesUtil",
                        "copying lastVerUpdated ($savedVersion) to backed up shared preferences",
                        null
                    )
                    createDeviceProtectedStorageContext()
                        .getSharedPreferences(DataFile.BACKUPABLE_DATA.fileName, MODE_PRIVATE)
                        .edit()
                        .putInt("uu_last_updated", savedVersion)
                        .apply()
                }
                // Runs after the version copy, so the value survives in the backed-up file while
                // all other local entries go.
                localPrefs.edit().clear().apply()
            }
        } else {
            // Below API 24 all preferences share the ordinary app storage context.
            val sharedPrefs = getSharedPreferences(DataFile.BACKUPABLE_DATA.fileName, MODE_PRIVATE)
            if (sharedPrefs.contains("uu_last_updated")) {
                //if backup was made we will skip full clear of local storage
            } else {
                LoggerHolder.logger.debug("n7.UpdatesUtil", "clearing all user data after restore", null)
                //otherwise clear all stored data

                //API <24 this is the same context
                val contextToClear: Context =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        createDeviceProtectedStorageContext()
                    else
                        this
                //remove everything
                DataFile.values().forEach { file ->
                    contextToClear.getSharedPreferences(file.fileName, MODE_PRIVATE)
                        .edit()
                        .clear()
                        .apply()
                }
            }
        }
        // Called after cleanup, so the base class finishes only once local data has been
        // reconciled.
        super.onRestoreFinished()
    }
}
