/*
 * Turns a decoded alarm record of string fields into a typed ParsedAlarm holding the schedule,
 * enabled flag, task selection with difficulties, ringtone, vibration and optional snooze,
 * reminder, awake test and smooth wakeup. parse reads the fields one after another. Bad snooze,
 * reminder or awake test data is logged and becomes null, while failures in fields such as time,
 * enabled, vibration or sound type propagate out of parse. The companion's allTasks order ties
 * positions in the method strings to task types.
 */
package alarm.parser

import android.net.Uri
import app.alarm.encoding.AlarmDecoder
import app.di.SettingsModule
import app.logging.core.LoggerHolder
import com.belmenix.icantwakeup.model.entity.alarm.Reminder
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.AlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotLocalAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import com.belmenix.icantwakeup.model.entity.task.TaskType
import java.io.File
import java.util.EnumSet
import org.kodein.di.instance
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime
import ringtone2.RingtoneSource
import util.toBoolean
import util.toBooleanOrNull
import util.toBooleanOrThrow

class AlarmParser {

    /**
     * Resolved through a Kodein delegate. It is read only to supply the date of a one-shot alarm.
     */
    private val currentDate: ZonedDateTime by SettingsModule.di.instance()

    /**
     * version affects only how the name is cleaned. Every other field is read the same way for all
     * versions.
     */
    fun parse(encodedAlarm: AlarmDecoder.EncodedAlarm, version: Int): ParsedAlarm {
        val id = encodedAlarm.rowId.toLong()

        // Below version 3, each newline becomes two spaces, so "Wake\nup" turns into "Wake  up".
        // Version 3 and later keep the name as it is.
        val name = encodedAlarm.name.let {
            when {
                version >= 3 -> it
                else -> it.replace("\n", "  ")
            }
        }

        val time = encodedAlarm.time
        val days = encodedAlarm.days
        // Throws when time is not a parseable local time, which aborts the whole parse.
        val localTime = LocalTime.parse(time)
        // Characters whose conversion throws are dropped. The list is kept only if exactly seven
        // booleans remain, and otherwise it becomes null, which leads to a one-shot alarm.
        val daysBooleanList = days.toList().map { char ->
            try {
                char.toBoolean()
            } catch (e: Exception) {
                null
            }
        }.filterNotNull().takeIf { it.size == 7 }

        // Position i maps to DayOfWeek.values()[i], so position 0 is Monday and position 6 is
        // Sunday. For example, "1000001" selects Monday and Sunday.
        val daysWeekdayList = daysBooleanList?.mapIndexed { i, day -> if (day) DayOfWeek.values()[i] else null }?.filterNotNull()

        // Without any selected weekday the alarm rings once, today at the given time
        val alarmTime: AlarmTime = daysWeekdayList
            ?.let { if (it.isEmpty()) EnumSet.noneOf(DayOfWeek::class.java) else EnumSet.copyOf(it) }
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                WeeklyRepeatingAlarmTime(it, localTime, null)
            } ?: OneShotLocalAlarmTime(
            LocalDateTime.of(currentDate.toLocalDate(), localTime),
            null
        )

        // Wrapping the error in IllegalArgumentException makes an invalid enabled flag fail the
        // whole parse.
        val enabled = try {
            encodedAlarm.enabled.toBooleanOrThrow()
        } catch (e: Exception) {
            throw IllegalArgumentException("Invalid enabled value", e)
        }

        // zip stops at the shorter list. With 8 tasks and 5 difficulties, the last three tasks get
        // no entry, so their lookup below yields null.
        val tasks = allTasks.zip(encodedAlarm.methodsDifficulty.map { it.toInt() }).toMap()

        // Method flags are used only when their count equals allTasks.size, and otherwise no task
        // is selected. Each selected task is paired with its difficulty. Randomize comes from
        // position 8 of methodsOrder and falls back to false when that entry is missing or
        // unreadable.
        val taskConfig = ParsedTaskConfig(
            (encodedAlarm.methods
                .takeIf { it.length == allTasks.size }
                ?.map { it.toBoolean() }
                ?.mapIndexedNotNull { i, selected -> allTasks[i].takeIf { selected } }
                ?: emptyList())
                .associateWith { tasks[it] },
            encodedAlarm.methodsOrder.getOrNull(8)?.toBooleanOrNull() ?: false
        )

        val soundId = encodedAlarm.sound.id
        val soundName = encodedAlarm.sound.name
        // A non-numeric volume falls back to 7. The value is then scaled by 10, so "5" gives 0.5
        // and a bad value gives 0.7.
        val soundVolume = (encodedAlarm.sound.volume.toIntOrNull() ?: 7) / 10.0
        // Codes 1 and 4 both mean SYSTEM. Any other code gives null, which produces a NoRingtone.
        // A non-numeric type throws.
        val soundSource = when (encodedAlarm.sound.type.toInt()) {
            1 -> RingtoneSource.SYSTEM
            2 -> RingtoneSource.FILE
            3 -> RingtoneSource.PLAYLIST
            4 -> RingtoneSource.SYSTEM
            5 -> RingtoneSource.LOUD_NOISE
            else -> null
        }
        // The shared flag "1" means extra loud for loud noise and randomized for playlists. It is
        // ignored for other sources.
        val extraLoud = soundSource == RingtoneSource.LOUD_NOISE && encodedAlarm.sound.flag == "1"
        val randomized = soundSource == RingtoneSource.PLAYLIST && encodedAlarm.sound.flag == "1"
        val sound = when (soundSource) {
            RingtoneSource.SYSTEM           -> Ringtone2.SystemRingtone(Uri.parse(soundId), soundName, soundVolume)
            RingtoneSource.FILE             -> Ringtone2.FileRingtone(File(soundId), soundName, soundVolume)
            // Playlist and loud noise ids must parse as Int, or parse throws.
            RingtoneSource.PLAYLIST         -> Ringtone2.PlaylistRingtone(soundId.toInt(), randomized, soundName, soundVolume)
            RingtoneSource.LOUD_NOISE       -> Ringtone2.LoudNoiseRingtone(soundId.toInt(), extraLoud, soundName, soundVolume)
            else                            -> Ringtone2.NoRingtone(soundId, soundName)
        }

        val vibrate = encodedAlarm.vibration.toBooleanOrThrow()

        // Only snoozeLength is parsed strictly. If it fails, the whole snooze is dropped, whereas
        // the other fields just become null.
        val snooze = try {
            ParsedSnooze(
                encodedAlarm.snoozeEnabled.toBooleanOrNull(),
                encodedAlarm.snoozeFreeSet.toIntOrNull(),
                encodedAlarm.snoozeLength.toLong(),
                encodedAlarm.snoozeLengthMin?.toLongOrNull(),
                encodedAlarm.snoozeLengthMax.toLongOrNull()
            )
        } catch (e: Exception) {
            LoggerHolder.logger.info("acme.AlarmParser", "Invalid snooze: $e", null)
            null
        }

        val reminderData = encodedAlarm.reminder
        val reminder = try {
            ParsedReminder(
                reminderData.text,
                reminderData.displayType.toIntOrNull()?.takeIf { it > 0 }?.let {
                    when (it) {
                        1 -> Reminder.Mode.AFTER
                        2 -> Reminder.Mode.DURING
                        3 -> Reminder.Mode.DURING_AND_AFTER
                        else -> Reminder.Mode.AFTER
                    }
                }
            )
        } catch (e: Exception) {
            LoggerHolder.logger.info("acme.AlarmParser", "Invalid reminder $reminderData: + $e", null)
            null
        }

        // If any of the three values fails to parse, the awake test is omitted entirely.
        val awakeTest = try {
            ParsedAwakeTest(
                encodedAlarm.awakeDelay.toLong(),
                encodedAlarm.awakeLength.toLong(),
                encodedAlarm.awakeEnabled.toBooleanOrThrow()
            )
        } catch (e: Exception) {
            LoggerHolder.logger.info("acme.AlarmParser", "Invalid awake test: $e", null)
            null
        }

        // A missing field gives null. A present but unreadable field gives a disabled smooth
        // wakeup.
        val smoothWakeup = encodedAlarm.smoothWakeUp?.let {
            ParsedSmoothWakeup(it.toBooleanOrNull() ?: false)
        }

        return ParsedAlarm(
            id,
            name,
            alarmTime,
            enabled,
            taskConfig,
            sound,
            vibrate,
            snooze,
            reminder,
            awakeTest,
            smoothWakeup
        )
    }

    /**
     * Parse result. The nullable sections are null when their source data was invalid or, for
     * smooth wakeup, absent.
     */
    data class ParsedAlarm(
        val id: Long,
        val name: String,
        val time: AlarmTime,
        val enabled: Boolean,
        val taskConfig: ParsedTaskConfig,
        val ringtoneConfig: Ringtone2,
        val vibrate: Boolean,
        val snooze: ParsedSnooze?,
        val reminder: ParsedReminder?,
        val awakeTest: ParsedAwakeTest?,
        val smoothWakeup: ParsedSmoothWakeup?
    )

    /**
     * A task maps to null when no difficulty entry was paired with it.
     */
    data class ParsedTaskConfig(
        val tasks: Map<TaskType, Int?>,
        val randomize: Boolean
    )

    data class ParsedSnooze(
        val enabled: Boolean?,
        val freeSnoozesCount: Int?,
        val duration: Long?,
        val minDuration: Long?,
        val maxDuration: Long?
    )

    data class ParsedReminder(val text: String, val mode: Reminder.Mode?)

    data class ParsedAwakeTest(
        val delay: Long,
        val length: Long,
        val enabled: Boolean
    )

    data class ParsedSmoothWakeup(val enabled: Boolean)

    /**
     * The constructor arguments are not stored by the base class. Each subclass supplies name and
     * volume through overrides.
     */
    sealed class Ringtone2(name: String, volume: Double) {
        abstract val name: String
        abstract val volume: Double

        /**
         * volume is fixed at 0.0 and declared in the body. The custom toString and hashCode
         * include it, which the generated members, built only from constructor properties, would
         * not.
         */
        data class NoRingtone(val id: String, override val name: String) : Ringtone2(name, 0.0) {
            override val volume: Double = 0.0

            override fun toString(): String = "NoRingtone(id=$id, name=$name, volume=$volume)"

            override fun hashCode(): Int = (id.hashCode() * 31 + name.hashCode()) * 31 + volume.hashCode()
        }

        data class SystemRingtone(
            val uri: Uri,
            override val name: String,
            override val volume: Double
        ) : Ringtone2(name, volume)

        data class FileRingtone(
            val file: File,
            override val name: String,
            override val volume: Double
        ) : Ringtone2(name, volume)

        data class PlaylistRingtone(
            val id: Int,
            val randomized: Boolean,
            override val name: String,
            override val volume: Double
        ) : Ringtone2(name, volume)

        data class LoudNoiseRingtone(
            val id: Int,
            val extraLoud: Boolean,
            override val name: String,
            override val volume: Double
        ) : Ringtone2(name, volume)
    }

    companion object {
        /**
         * Order matters: the task at index i corresponds to character i of the method flags and to
         * entry i of the difficulties.
         */
        val allTasks = listOf(
            TaskType.MATH,
            TaskType.MEMORY,
            TaskType.ORDER,
            TaskType.REPEAT,
            TaskType.BARCODE,
            TaskType.SHAKE,
            TaskType.REWRITE,
            TaskType.MATCH
        )
    }
}
