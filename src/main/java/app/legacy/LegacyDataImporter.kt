/*
 * Runs a one-time import of the old app's data. It moves the old databases and default preferences
 * where needed, records whether any old preferences exist, exports everything with BackupWriter to
 * a private file, and reads that file back through LegacyDataReader.
 */
package app.legacy

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import app.backup.BackupWriter
import app.backup.StorageMigrator
import app.logging.core.LoggerHolder
import app.onboarding2.OnboardingStore
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.model.legacydata.reader.LegacyDataReader

class LegacyDataImporter(
        val context: App,
        private val legacyDataReader: LegacyDataReader,
        private val onboardingStateStorage: OnboardingStore,
        val sharedPreferences: SharedPreferences
) {

    /**
     * From API 24 on, files and preferences live in device protected storage, which is readable
     * before the user unlocks; older versions use the app context directly.
     */
    val localContext = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> context.createDeviceProtectedStorageContext()
        else -> context
    }

    fun importLegacyData() {
        // The file's presence is the only check, so later runs just log and return.
        if (localContext.fileList().contains("de_legacy_data")) {
            LoggerHolder.logger.debug("app.LegacyDataStorage",
                    "Legacy data already imported", null)
        } else {
            // The old app kept its databases and default preferences in credential protected
            // storage: they are moved to localContext first (below API 24 that is the same storage).
            StorageMigrator(context).takeIf { it.deviceProtected }?.run {
                migrateAlarms()
                migrateBarcodes()
                migratePlaylists()
                activeContext.moveSharedPreferencesFrom(appContext, PreferenceManager.getDefaultSharedPreferencesName(appContext))
            }
            // This must come after the move so it reads the moved default preferences; it is true
            // only if they hold at least one entry.
            sharedPreferences.edit()
                    .putBoolean("legacy_data_present", PreferenceManager.getDefaultSharedPreferences(localContext).all.isNotEmpty())
                    .apply()

            // The exported file also marks the import as done on later runs
            localContext.openFileOutput("de_legacy_data", Context.MODE_PRIVATE)
                    .bufferedWriter()
                    .use { BackupWriter.writeBackup(localContext, it) }

            // The read starts only after the writer's use block has closed the file; the reader's
            // callback value goes straight to setShowMigrationInfo.
            localContext.openFileInput("de_legacy_data")
                    .use { stream -> legacyDataReader.importStream(stream) { migrated -> onboardingStateStorage.setShowMigrationInfo(migrated) } }
        }
    }
}
