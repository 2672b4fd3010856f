/*
 * Runs when the user confirms sending logs, with their note as input. It records a LoggerException
 * in Crashlytics, builds a plain-text report, writes it to log.txt in the cache directory and
 * opens an email chooser with that file attached through FileProvider. If writing or sharing the
 * file fails, the whole report goes into the message body instead. The fragment must be attached,
 * because requireContext throws otherwise.
 */
package app.settings

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import app.alarm.storage.AlarmRepository
import app.alarm.storage.StorageRepository
import app.logging.core.AlarmDumper
import app.logging.core.LoggerException
import app.logging.core.ScheduledAlarmDumper
import app.livedata.observe
import app.torlera.StartProblemEntry
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.velvatro.alarmclock.R
import events.FileWriter as LogLines
import org.kodein.di.direct
import org.kodein.di.instance
import storage.DataFile
import torlera.TorleRaDialog
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter

class SendLogAction(private val fragment: HelpSettingsFragment) : (String) -> Unit {
    override fun invoke(input: String) {
        // An empty note records a bare exception; otherwise the note becomes the message of the
        // exception's cause.
        if (input.isEmpty()) {
            FirebaseCrashlytics.getInstance().recordException(LoggerException())
        } else {
            FirebaseCrashlytics.getInstance().recordException(LoggerException(Throwable(input)))
        }

        val context = fragment.requireContext()
        val di = fragment.di
        val appId = fragment.appIdStorage.getAppId()

        val content = StringBuilder().also {
            it.appendLine("Ver: 4.3.3 (280)")
            it.appendLine("AppId: $appId")
            it.appendLine("Android " + Build.VERSION.RELEASE)
            it.appendLine("Device " + Build.MANUFACTURER + " " + Build.MODEL)
            it.appendLine("TorleRa:")
            val sharedPreferences = di.direct.instance<DataFile, SharedPreferences>(arg = DataFile.LOCAL_DATA)
            val problems = TorleRaDialog.getProblems(context, sharedPreferences, true)
                .map { problem -> StartProblemEntry(problem.problemId, problem.computeStatus().ordinal) }
            for (problem in problems) {
                it.appendLine("${problem.id}: ${problem.status}")
            }
            val logList = LogLines.getInstance().lastLines(1000)
            // The count comes from the list actually returned, and it matches the number of lines
            // printed below.
            it.appendLine(logList.size.toString() + " lines total")
            for (line in logList) {
                it.appendLine(line)
            }
            it.appendLine("ALARMS:")
            it.appendLine("-----------------")
            // Each dumper writes into the same builder, and only what it has appended before this
            // block ends reaches the report.
            di.direct.instance<AlarmRepository<Alarm>>().liveData.observe(AlarmDumper(it))
            it.appendLine("SCHEDULED ALARMS:")
            it.appendLine("-----------------")
            di.direct.instance<StorageRepository<ScheduledAlarm>>().liveData.observe(ScheduledAlarmDumper(it))
        }.toString()

        var attachment: Uri? = null
        val fileContext = fragment.requireContext()
        try {
            val cacheFile = File(fileContext.cacheDir, "log.txt")
            // FileWriter truncates the file, so each send replaces the previous log.txt.
            val fileWriter = FileWriter(cacheFile)
            val out = BufferedWriter(fileWriter)
            // use closes the writer and flushes its buffer, even if write throws.
            out.use { it.write(content) }
            // The authority is the package name. If no provider matches it or the path, this
            // throws and attachment stays null.
            attachment = FileProvider.getUriForFile(fileContext, fileContext.packageName, cacheFile)
        } catch (e: Exception) {
            //It will attach as message
        }

        val message = Intent(Intent.ACTION_SEND)
        message.putExtra(Intent.EXTRA_EMAIL, arrayOf(fragment.getString(R.string.settings_help_send_logs_message_address)))
        message.putExtra(
            Intent.EXTRA_SUBJECT,
            fragment.getString(R.string.settings_help_send_logs_message_subject, "4.3.3")
        )

        if (attachment != null) {
            //Logs
            message.putExtra(Intent.EXTRA_STREAM, attachment)
            message.putExtra(Intent.EXTRA_TEXT, input)
        } else {
            // Without an attachment, the report follows the note in the body.
            message.putExtra(Intent.EXTRA_TEXT, "$input \n\n$content")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val emailSelectorIntent = Intent(Intent.ACTION_SENDTO)
            emailSelectorIntent.data = Uri.parse("mailto:")
            // From API 24 on, the selector limits the chooser to apps that handle mailto while
            // keeping the ACTION_SEND content.
            message.selector = emailSelectorIntent
        } else {
            // Older versions filter by the email MIME type instead.
            message.type = "message/rfc822"
        }

        fragment.startActivity(Intent.createChooser(message, fragment.getString(R.string.settings_help_send_logs_chooser_text)))
    }
}
