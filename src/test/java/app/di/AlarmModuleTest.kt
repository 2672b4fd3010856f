/*
 * Checks, under Robolectric, what the App's Kodein container hands out for alarm storage. It
 * confirms that the resolved AlarmRepository writes alarms as text under "alarms" in the
 * device-protected backupable_data preferences, and that the text decodes back to the same set. It
 * also checks that equal alarms receive distinct ids, and that the SharedPreferences bound for a
 * DataFile still shows a value written beforehand to the ordinary, credential-protected file.
 * Every instance is resolved through app.di.direct, so the tests exercise the bindings the app
 * itself uses.
 */
package app.di

import alarmutil.AlarmSetStorage
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Looper
import app.alarm.storage.AlarmRepository
import app.prefs.storage.SharedPreferencesStringStorage
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.AlarmConfig
import com.belmenix.icantwakeup.model.entity.alarm.RingtoneConfig
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig
import com.belmenix.icantwakeup.model.entity.ringtone.UriRingtone
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalTime
import storage.DataFile

@RunWith(RobolectricTestRunner::class)
class AlarmModuleTest {

    // Receivers and screens reach the container through the application context.
    private val app = RuntimeEnvironment.getApplication().applicationContext as App

    /**
     * Builds an enabled alarm for Monday and Friday at 6:45 with one math task and a content URI
     * ringtone. Only the name varies, so two calls with the same name give alarms that are equal
     * apart from the id the repository assigns.
     */
    private fun weekdayAlarm(name: String) = Alarm(
        enabled = true,
        config = AlarmConfig(
            name = name,
            time = WeeklyRepeatingAlarmTime(setOf(DayOfWeek.MONDAY, DayOfWeek.FRIDAY), LocalTime.of(6, 45)),
            taskConfig = TaskConfig(selectedTasks = listOf(TaskType.MATH)),
            ringtoneConfig = RingtoneConfig(UriRingtone(Uri.parse("content://media/alarm/1")), BasicVolume(7), true)
        )
    )

    @Test
    fun alarmsAddedToTheRepositoryAreStoredInBackupableDataAndReadBack() {
        // The type argument picks the Alarm-typed repository binding.
        val repository: AlarmRepository<Alarm> = app.di.direct.instance()
        val alarm = weekdayAlarm("Work")

        repository.add(alarm)

        // The container keeps alarms under "alarms" in the device-protected backupable_data file.
        val preferences = app.createDeviceProtectedStorageContext()
            .getSharedPreferences("backupable_data", Context.MODE_PRIVATE)
        // The raw check shows the name is readable in the stored string before any decoding.
        assertTrue(preferences.getString("alarms", null)!!.contains("Work"))
        val json: Json = app.di.direct.instance()
        // Decoding with a new AlarmSetStorage and the container's Json needs the stored format to
        // match that Json configuration. Set equality means every field, the assigned id included,
        // survived the round trip.
        val stored = AlarmSetStorage(SharedPreferencesStringStorage(preferences, "alarms"), json).read()
        assertEquals(setOf(alarm), stored)
    }

    @Test
    fun anAlarmEqualToAStoredOneApartFromItsIdGetsTheNextId() {
        val repository: AlarmRepository<Alarm> = app.di.direct.instance()

        repository.add(weekdayAlarm("Gym"))
        repository.add(weekdayAlarm("Gym"))
        repository.add(weekdayAlarm("Gym"))
        // Runs the work queued on the main looper so that liveData.value reflects all three
        // additions before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        // Three equal alarms must keep three entries numbered from 0; if they were treated as
        // duplicates, the set would hold fewer ids.
        assertEquals(setOf(0, 1, 2), repository.liveData.value!!.map { it.id }.toSet())
    }

    @Test
    fun aValueLeftInTheCredentialProtectedFileBeforeItsFirstReadIsStillThereAfterTheMove() {
        // What a version without direct boot kept in the ordinary storage; the app start reads
        // backupable_data itself, so a file not read yet stands for it.
        app.getSharedPreferences(DataFile.ONBOARDING_DATA.fileName, Context.MODE_PRIVATE)
            .edit().putString("kept", "yes").commit()

        // The binding takes the DataFile as an argument. The test passes only if the value
        // committed to the credential-protected file before this resolution can be read from the
        // returned preferences.
        val moved: SharedPreferences = app.di.direct.instance(arg = DataFile.ONBOARDING_DATA)

        assertEquals("yes", moved.getString("kept", null))
    }
}
