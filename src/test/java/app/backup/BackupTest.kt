/*
 * Robolectric tests that bring alarms back from older data along every entry point: the backup
 * screen's file picker, an IMPORT_BACKUP intent to MainActivity, damaged files, migration after a
 * package-replaced broadcast, the export activity of the other version, and the key-value backup
 * agent. The same two rows of old data are produced two ways: layOutOldData writes them as an
 * alarms database table with default preferences, and backupText writes them in BackupWriter's
 * text format. document then serves that text through a test content provider. Imports run off the
 * main thread, so waitFor polls until the snackbar shows the success or error text, and
 * assertTheOldAlarmsCameBack then checks the repository.
 */
package app.backup

import android.Manifest
import android.app.Activity
import android.app.backup.BackupAgent
import android.app.backup.BackupAgentHelper
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.preference.PreferenceManager
import android.provider.DocumentsContract
import android.util.Base64
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.alarm.storage.AlarmRepository
import app.onboarding2.OnboardingStore
import app.ringtone.LoudRingtoneProvider
import app.settings.BackupSettingsFragment
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.AlarmConfig
import com.belmenix.icantwakeup.model.entity.alarm.RingtoneConfig
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig
import com.belmenix.icantwakeup.model.entity.ringtone.UriRingtone
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotLocalAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.legacydata.reader.legacydata.LegacyDataExportActivity
import com.belmenix.icantwakeup.ui.MainActivity
import com.velvatro.alarmclock.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.BackupDataEntity
import org.robolectric.shadows.BackupDataInputBuilder
import org.robolectric.shadows.BackupDataOutputFactory
import org.robolectric.util.ReflectionHelpers
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalTime
import storage.DataFile
import java.io.File
import testing.resetFileProviderRoots
import testing.resetSnackbarManager
import testing.resetViewModelFactory

/** One test a job of backup and old data (issue 11), from MainActivity, the manifest's receiver and agent. */
@RunWith(RobolectricTestRunner::class)
class BackupTest {

    private val app = RuntimeEnvironment.getApplication().applicationContext as App
    private val repository: AlarmRepository<Alarm> = app.di.direct.instance()

    /**
     * Besides resetting the shared test helpers, it marks the EULA as accepted and the ads screen
     * as hidden in OnboardingStore, so the onboarding steps count as done when MainActivity opens.
     */
    @Before
    fun forgetTheViewModelFactoryOfEarlierTests() {
        resetViewModelFactory()
        resetSnackbarManager()
        resetFileProviderRoots()
        val onboarding: OnboardingStore = app.di.direct.instance()
        onboarding.acceptEula()
        onboarding.hideAdsScreen()
    }

    // region old data, as the old app kept it and as BackupWriter reads it

    private val oldAlarm = mapOf(
        "_id" to "1", "time" to "07:30", "desc" to "Work", "motiv" to "1|Take the keys", "enabled" to "1",
        "days" to "1111100", "sound" to "1|content://media/internal/audio/media/12|0|7|Beep",
        "methods" to "10000100", "methDiff" to "1|1|1|1|1|1|1|1", "taskOrder" to "0|1|2|3|4|5|6|7|0",
        "r_wums" to "0", "r_lock" to "0", "vibrate" to "1", "dim" to "0", "awake" to "1", "awDelay" to "300",
        "awLeng" to "60", "app" to "0", "snoozeEnabled" to "1", "snooze" to "0|0|0|0|0", "sleeper" to "5",
        "sleeper2" to "10", "sleepertime" to "00:00", "fsnooze_s" to "2", "skips" to "0", "volume" to "3"
    )
    /**
     * The second row overrides only some fields of the first. Its name contains a semicolon, it is
     * disabled, and its days and sound are what assertTheOldAlarmsCameBack expects to become a
     * one-shot time and a loud ringtone. The first row is expected to become a Monday-to-Friday
     * alarm with math and shake tasks.
     */
    private val oldAlarms = listOf(
        oldAlarm,
        oldAlarm + mapOf("_id" to "2", "time" to "06:15", "desc" to "Trip; early", "enabled" to "0", "days" to "0000000",
            "sound" to "5|3|1|7|Drums")
    )

    /** The old app's number of equations of a medium math task, which the import needs. */
    private val mathEquationsKey = "mathmethod_noexp_key1"

    /** The old app's alarms database and default preferences in the context's storage. */
    private fun layOutOldData(context: Context) {
        // Creates the "data" database with an alarms table holding one text column per entry of
        // BackupWriter.alarmColumns. Each row map is inserted through ContentValues, and use
        // closes the database afterwards.
        context.openOrCreateDatabase("data", Context.MODE_PRIVATE, null).use { db ->
            db.execSQL("create table alarms(" + BackupWriter.alarmColumns.joinToString { "$it text" } + ")")
            for (row in oldAlarms) {
                db.insert("alarms", null, ContentValues().apply { row.forEach { (k, v) -> put(k, v) } })
            }
        }
        // The same key and value appear in backupText's preferences section, so both routes hand
        // the import the same preference.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(mathEquationsKey, 3).commit()
    }

    /** A backup file of the old alarms as BackupWriter writes it. */
    private fun backupText() = buildString {
        // Writes the header, the title line and the version prefix with 3, followed by a blank
        // line and a "###" section named alarms.
        append(BackupWriter.backupTitle + "\n" + BackupWriter.versionPrefix + "3\n\n###\nalarms\n")
        for (row in oldAlarms) {
            for (column in BackupWriter.alarmColumns) {
                // getValue throws if a row lacks a column, so every row map must hold every entry
                // of alarmColumns.
                var field = row.getValue(column)
                // Each character in escapedChars is replaced by the code at the same index before
                // the field is ended with ";". A trailing ";" follows the last column too, and the
                // value "Trip; early" exercises a field that contains a semicolon.
                BackupFormat.escapedChars.indices.forEach { field = field.replace(BackupFormat.escapedChars[it], BackupFormat.escapeCodes[it]) }
                append(field + ";")
            }
            append("\n")
        }
        // Closes the alarms section and opens a preferences section, which holds one Base64 line
        // built from mathEquationsKey.
        append("###\n\n###\npreferences\n")
        append(Base64.encodeToString("3;$mathEquationsKey;3".toByteArray(), Base64.DEFAULT) + "\n")
    }

    /** A document another app hands over: readable, with a MIME type. */
    class Documents : ContentProvider() {
        override fun onCreate() = true
        /**
         * query ignores its arguments and returns one row with only the MIME type column, which is
         * enough for a caller that asks the document's type.
         */
        override fun query(uri: Uri, projection: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(DocumentsContract.Document.COLUMN_MIME_TYPE)).apply { addRow(arrayOf("text/plain")) }
        override fun getType(uri: Uri) = "text/plain"
        /**
         * Writes are not supported: insert returns null and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    /**
     * Each call registers the provider and a supplier for the same URI. The supplier returns a new
     * stream of the text on every open, so repeated reads each get the whole file.
     */
    private fun document(text: String): Uri {
        Robolectric.setupContentProvider(Documents::class.java, "test.documents")
        val uri = Uri.parse("content://test.documents/backup")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { text.byteInputStream() }
        return uri
    }

    // endregion

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The import runs on a background thread; its results reach the main looper. */
    private fun waitFor(condition: () -> Boolean) {
        // The deadline is 20 seconds. The condition is checked first, so a result that is already
        // there returns at once. Each round sleeps 20 ms to give the background thread time, then
        // idles the main looper so posted results get delivered.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    /**
     * orEmpty treats an unset LiveData value as empty, so emptiness checks work even before the
     * repository has posted anything.
     */
    private fun stored() = repository.liveData.value.orEmpty()

    /**
     * Null when no snackbar is showing; the tests poll it through waitFor until the expected
     * message appears.
     */
    private fun MainActivity.snackbarText() =
        findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    private fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
    }

    /** Settings, then its "Backup and restore" entry. */
    private fun MainActivity.openBackupScreen(): BackupSettingsFragment {
        dismissAlarm()
        idle()
        // The settings fragment sits in the activity's container, and its list of preferences sits
        // in the same id of its child manager. Clicking the backup entry replaces that child, and
        // the cast below fails if the navigation did not happen.
        val settings = supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        val main = settings.childFragmentManager.findFragmentById(R.id.fragmentContainer) as PreferenceFragmentCompat
        main.findPreference<Preference>(getString(R.string.settings_backup_restore_key))!!.performClick()
        idle()
        return settings.childFragmentManager.findFragmentById(R.id.fragmentContainer) as BackupSettingsFragment
    }

    private fun assertTheOldAlarmsCameBack() {
        // The name sets are compared whole, so an extra, missing or duplicated alarm fails the
        // check. Index 3 of loudRingtones is the fourth entry, and the expected ringtone is that
        // entry with extraLoud set to true.
        val byName = stored().associateBy { it.config.name }
        assertEquals(setOf("Work", "Trip; early"), byName.keys)
        val work = byName.getValue("Work")
        val days = (work.config.time as WeeklyRepeatingAlarmTime).daysOfWeek
        assertEquals(setOf(DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY), days)
        assertEquals(setOf(TaskType.MATH, TaskType.SHAKE), work.config.taskConfig.taskTypes.toSet())
        val trip = byName.getValue("Trip; early")
        assertFalse(trip.enabled)
        assertEquals(OneShotLocalAlarmTime::class, trip.config.time::class)
        // Its loud noise is the fourth of the list, extra loud.
        val loud: LoudRingtoneProvider = app.di.direct.instance()
        assertEquals(loud.loudRingtones[3].copy(extraLoud = true), trip.config.ringtoneConfig.ringtone)
    }

    @Test
    fun aBackupFileImportedFromTheBackupScreenBringsTheAlarmsBack() {
        val activity = launch()
        val backupScreen = activity.openBackupScreen()
        // Clicking import is expected to open the system document picker, checked by its
        // ACTION_OPEN_DOCUMENT action.
        backupScreen.findPreference<Preference>(getString(R.string.settings_backup_restore_import_key))!!.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)

        // Delivers the picker's answer as though the user had chosen the served document.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(document(backupText())))
        waitFor { activity.snackbarText() == getString(R.string.settings_backup_legacy_data_import_success) }
        assertTheOldAlarmsCameBack()
    }

    /**
     * The custom action carries the backup's URI as data and names MainActivity explicitly.
     */
    private fun importIntent(uri: Uri) =
        Intent("com.velvatro.alarmclock.IMPORT_BACKUP", uri).setClass(app, MainActivity::class.java)

    @Test
    fun aBackupFileHandedOverWithImportBackupBringsTheAlarmsBackAndAnswersOk() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, importIntent(document(backupText()))).setup().get()
        waitFor { activity.snackbarText() == getString(R.string.settings_backup_legacy_data_import_success) }
        // An import handed over by another app is answered with RESULT_OK once it succeeds.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTheOldAlarmsCameBack()
    }

    @Test
    fun aDamagedBackupFileGivesTheImportErrorAndRestoresNothing() {
        // The file is cut just after the header and part of the first row, in the middle of its
        // "07:30" time. Together with "not a backup", each text must produce the error snackbar
        // and RESULT_CANCELED.
        val cutOff = backupText().substringBefore("07:30") + "07:3"
        for (text in listOf(cutOff, "not a backup\n")) {
            val activity = Robolectric.buildActivity(MainActivity::class.java, importIntent(document(text))).setup().get()
            waitFor { activity.snackbarText() == getString(R.string.settings_backup_legacy_data_import_error) }
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        }
        // The repository is still empty after both attempts, so neither file was partly imported.
        assertEquals(emptySet<Alarm>(), stored())
    }

    /**
     * A getter, so each use builds a new intent; setPackage limits delivery to this app's
     * receivers.
     */
    private val packageReplaced get() = Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName)

    @Test
    fun afterAPackageReplacementTheOldDataIsMigratedAndImportedOnce() {
        layOutOldData(app)
        app.sendBroadcast(packageReplaced)
        idle()
        assertTheOldAlarmsCameBack()

        app.sendBroadcast(packageReplaced)
        idle()
        // A second package-replaced broadcast leaves the count at 2, not 4, so the old data is
        // imported only once.
        assertEquals(2, stored().size)
    }

    @Test
    fun anUpdateWithoutOldDataImportsNothingAndTheExportSaysSo() {
        app.sendBroadcast(packageReplaced)
        idle()
        assertEquals(emptySet<Alarm>(), stored())

        // With no old data present, the export activity's result is expected to carry
        // NO_LEGACY_DATA set to true.
        val export = Robolectric.buildActivity(LegacyDataExportActivity::class.java, Intent("com.velvatro.alarmclock.EXPORT_BACKUP"))
            .setup().get()
        assertTrue(shadowOf(export).resultIntent.getBooleanExtra(LegacyDataExportActivity.NO_LEGACY_DATA, false))
    }

    @Test
    fun theBackupScreenAsksForTheOtherVersionsExportAndImportsIt() {
        // This version's old data was migrated at its update; the other version has no alarms yet.
        layOutOldData(app)
        app.sendBroadcast(packageReplaced)
        idle()
        // toList copies the alarms before removing them, so the loop does not run over the
        // collection it changes. Removing them first means any alarm found later can only come
        // from the import.
        stored().toList().forEach { repository.remove(it) }
        idle()

        val activity = launch()
        val backupScreen = activity.openBackupScreen()
        // What the backup screen's "Backup" button does (app/billing/DispatchListener.java).
        backupScreen.startActivityForResult(
            Intent.createChooser(Intent("com.velvatro.alarmclock.EXPORT_BACKUP"), "Backup"), 36903
        )
        val chooser = shadowOf(activity).nextStartedActivityForResult
        val asked = chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // single fails unless exactly one activity answers the inner intent.
        val answering = app.packageManager.queryIntentActivities(asked, 0).single().activityInfo
        assertEquals(LegacyDataExportActivity::class.java.name, answering.name)

        val export = Robolectric.buildActivity(LegacyDataExportActivity::class.java, Intent(asked).setClassName(answering.packageName, answering.name))
            .setup().get()
        val exported = shadowOf(export).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(export).resultCode)
        // The FileProvider shares the copy of the old data; on JDK 17 Robolectric cannot open its
        // ParcelFileDescriptor, so the file is handed to the resolver as a stream.
        assertEquals(Uri.parse("content://${app.packageName}/files/legacy_data"), exported.data)
        // Each open of the exported URI reads the app's legacy_data file afresh.
        shadowOf(app.contentResolver).registerInputStreamSupplier(exported.data) { app.getFileStreamPath("legacy_data").inputStream() }
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, exported)
        idle()
        // The shared file is no document with a MIME type: the storage permission is asked first.
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitFor { activity.snackbarText() == getString(R.string.settings_backup_legacy_data_import_success) }
        assertTheOldAlarmsCameBack()
    }

    /**
     * The test puts values in the local data, stores an alarm, then runs the manifest's backup
     * agent. It checks that the backed-up file holds the alarm, then restores an empty map.
     * Afterwards the local data is expected to be empty and the backupable data to hold the 280
     * first written locally.
     */
    @Test
    fun keyValueBackupHoldsTheStoredAlarmsAndRestoreClearsTheLocalData() {
        val local = app.di.direct.instance<DataFile, SharedPreferences>(arg = DataFile.LOCAL_DATA)
        local.edit().putInt("uu_last_updated", 280).putBoolean("legacy_data_present", true).commit()
        repository.add(Alarm(enabled = true, config = AlarmConfig("Kept in backup", WeeklyRepeatingAlarmTime(setOf(DayOfWeek.MONDAY), LocalTime.of(6, 45)),
            TaskConfig(selectedTasks = listOf(TaskType.MATH)), RingtoneConfig(UriRingtone(Uri.parse("content://media/alarm/1")), BasicVolume(7), true))))

        // Class.forName fails if the manifest names no backup agent.
        val agentName = app.packageManager.getApplicationInfo(app.packageName, 0).backupAgentName
        @Suppress("UNCHECKED_CAST")
        val agent = Robolectric.buildBackupAgent(Class.forName(agentName) as Class<BackupAgent>).create().get()
        // The same state descriptor, in the cache directory and opened for create and read-write,
        // is passed to both onBackup and onRestore.
        val state = ParcelFileDescriptor.open(File(app.cacheDir, "state"), ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_READ_WRITE)
        agent.onBackup(null, BackupDataOutputFactory.newInstance(), state)
        // The file the agent's helper backs up (its writer is native, so the file is read here).
        val helper = ReflectionHelpers.getField<Map<String, Any>>((agent as BackupAgentHelper).dispatcher, "mHelpers").getValue("sharedPrefs")
        val helperContext = ReflectionHelpers.getField<Context>(helper, "mContext")
        assertTrue(helperContext.getSharedPreferencesPath(DataFile.BACKUPABLE_DATA.fileName).readText().contains("Kept in backup"))
        val restored = BackupDataInputBuilder.newBuilder()
            .addEntity(BackupDataEntity.create("sharedPrefs:" + DataFile.BACKUPABLE_DATA.fileName, "<map/>"))
            .build()
        agent.onRestore(restored, 1, state)
        agent.onRestoreFinished()

        assertEquals(emptyMap<String, Any>(), local.all)
        val backupable = app.di.direct.instance<DataFile, SharedPreferences>(arg = DataFile.BACKUPABLE_DATA)
        assertEquals(280, backupable.getInt("uu_last_updated", -1))
    }

    /**
     * Lets the test bodies call getString the way Context code does.
     */
    private fun getString(id: Int) = app.getString(id)
}
