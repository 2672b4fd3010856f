/*
 * Edits an Alarm's nested config without mutation: each function rebuilds the Alarm through
 * chained copy calls and returns the new instance. Enabling a feature keeps its existing settings
 * and builds defaults only when the section is null. Disabling a null section leaves it null. The
 * plain functions pair each feature with an is-initialized check, an initializer that adds the
 * section switched off, and getters and setters that fall back to 0 or empty text or leave a null
 * section untouched. rollToFutureTime moves one-shot alarms to a fitting date, while weekly alarms
 * only take the new time of day.
 */
package alarm

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.Reminder
import com.belmenix.icantwakeup.model.entity.alarm.Snooze
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.AlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotLocalAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotZonedAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import com.belmenix.icantwakeup.model.entity.ringtone.ExtraLoudRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime
import unnamed.createAwakeTest
import unnamed.createSmoothWakeup

val Alarm.reminderMode: Reminder.Mode? get() = config.reminder?.mode

/**
 * Yields only the time of day, with the date and zone dropped; an AlarmTime of any other subtype
 * throws IllegalArgumentException.
 */
val AlarmTime.dateTime: LocalTime
    get() = when (this) {
        is WeeklyRepeatingAlarmTime -> time
        is OneShotZonedAlarmTime -> alarmTime.toLocalTime()
        is OneShotLocalAlarmTime -> alarmTime.toLocalTime()
        else -> throw IllegalArgumentException("Unsupported conversion from $this")
    }

// Sets the alarm's time of day; one-shot alarms are placed relative to nowDateTime
fun Alarm.rollToFutureTime(timeZone: LocalTime, nowDateTime: ZonedDateTime): Alarm = copy(
    config = config.copy(
        time = when (config.time) {
            is OneShotZonedAlarmTime -> config.time.let { time ->
                val dateTimeInTimeZone = ZonedDateTime.of(nowDateTime.toLocalDate(), timeZone, time.alarmTime.zone)
                // The new time is joined to now's calendar date in the alarm's own zone, so the
                // comparisons below are between instants even when that zone differs from
                // nowDateTime's. For example, with now at 10:00 in the same zone, 09:00 has
                // already passed and becomes tomorrow 09:00, while 11:00 stays today.
                val oneShotAlarm = when {
                    dateTimeInTimeZone.isBefore(nowDateTime) -> {
                        dateTimeInTimeZone.plusDays(1)
                    }

                    // The time is moved back only when a whole day earlier would still be after
                    // now, which can happen when the alarm's zone puts the combined date ahead of
                    // now.
                    dateTimeInTimeZone.minusDays(1).isAfter(nowDateTime) -> {
                        dateTimeInTimeZone.minusDays(1)
                    }

                    else -> dateTimeInTimeZone
                }

                time.copy(
                    alarmTime = oneShotAlarm,
                )
            }

            is OneShotLocalAlarmTime -> config.time.let { time ->
                val dateTimeInTimeZone = LocalDateTime.of(nowDateTime.toLocalDate(), timeZone)
                // This mirrors the zoned branch, but compares against nowDateTime's local date-time.
                val oneShotAlarm = when {
                    // Only wall-clock values are compared here, so nowDateTime's zone is ignored.
                    // For example, now at 23:30 with time 00:15 gives today 00:15, which is before
                    // now, so the alarm becomes tomorrow 00:15.
                    dateTimeInTimeZone.isBefore(nowDateTime.toLocalDateTime()) -> {
                        dateTimeInTimeZone.plusDays(1)
                    }

                    dateTimeInTimeZone.minusDays(1).isAfter(nowDateTime.toLocalDateTime()) -> {
                        dateTimeInTimeZone.minusDays(1)
                    }

                    else -> dateTimeInTimeZone
                }

                time.copy(
                    alarmTime = oneShotAlarm,
                )
            }

            is WeeklyRepeatingAlarmTime ->
                config.time.copy(
                    time = timeZone,
                )

            else -> config.time
        },
    )
)

/**
 * Replaces only the main ringtone; the awake test keeps its own ringtoneConfig.
 */
fun Alarm.setRingtone(newValue: Ringtone) = copy(
    config = config.copy(
        ringtoneConfig = config.ringtoneConfig.copy(ringtone = newValue)
    )
)

/**
 * A null awakeTest stays null, so the call is then a no-op.
 */
fun Alarm.setAwakeTestRingtone(newValue: Ringtone) = copy(
    config = config.copy(
        awakeTest = config.awakeTest?.let {
            it.copy(
                ringtoneConfig = it.ringtoneConfig.copy(ringtone = newValue)
            )
        }
    )
)

fun Alarm.setSnoozeEnabled(enabled: Boolean) = copy(
    config = when (enabled) {
        // A missing snooze config is replaced by a default of a 1-minute duration and 5 retries.
        true -> config.copy(
            snooze = (config.snooze?.copy(
                enabled = true
            ) ?: Snooze(
                snoozeDuration = Duration.ofMinutes(1),
                freeSnoozesCount = 5
            ))
        )

        // Disabling keeps the stored duration and free snooze count, so a later enable restores
        // them.
        false -> config.copy(snooze = config.snooze?.copy(enabled = false))
    }
)

/**
 * Does nothing when no snooze config exists and never changes the enabled flag. For example, 15
 * becomes a 15-minute Duration.
 */
fun Alarm.setSnoozeDuration(minutes: Int) = copy(
    config = when (val snoozeConfig = config.snooze) {
        null -> config
        else -> config.copy(snooze = snoozeConfig.copy(snoozeDuration = Duration.ofMinutes(minutes.toLong())))
    }
)

fun Alarm.setSmoothWakeupEnabled(enabled: Boolean) = copy(
    config = when (enabled) {
        // createSmoothWakeup is called only when no smooth wakeup section exists yet.
        true -> config.copy(
            smoothWakeup = (config.smoothWakeup?.copy(
                enabled = true
            ) ?: createSmoothWakeup())
        )

        false -> config.copy(smoothWakeup = config.smoothWakeup?.copy(enabled = false))
    }
)

fun Alarm.setAwakeTestEnabled(enabled: Boolean) = copy(
    config = when (enabled) {
        // A new awake test takes the alarm's main ringtone as it is at the moment of enabling;
        // later setRingtone calls do not update it.
        true -> config.copy(awakeTest = (config.awakeTest?.copy(
            enabled = true
        ) ?: createAwakeTest(config.ringtoneConfig.ringtone)))

        false -> config.copy(awakeTest = config.awakeTest?.copy(enabled = false))
    }
)

fun Alarm.setReminderEnabled(enabled: Boolean) = copy(
    config = when (enabled) {
        // The default reminder has null text and mode AFTER, so getReminderText then returns an
        // empty string.
        true -> config.copy(
            reminder = (config.reminder?.copy(
                enabled = true
            ) ?: Reminder(null, mode = Reminder.Mode.AFTER))
        )

        false -> config.copy(reminder = config.reminder?.copy(enabled = false))
    }
)

fun isSnoozeSettingsInitialized(alarm: Alarm): Boolean = alarm.config.snooze != null

/**
 * Adds snooze settings, switched off, only when the alarm has none.
 */
fun initializeSnoozeSettings(alarm: Alarm): Alarm =
    if (alarm.config.snooze != null) alarm
    else alarm.setSnoozeEnabled(true).let { it.copy(config = it.config.copy(snooze = it.config.snooze?.copy(enabled = false))) }

/**
 * 0 when the alarm has no snooze config.
 */
fun getSnoozeTimeInMinutes(alarm: Alarm): Int = alarm.config.snooze?.snoozeDuration?.toMinutes()?.toInt() ?: 0

fun isReminderSettingsInitialized(alarm: Alarm): Boolean = alarm.config.reminder != null

/**
 * Adds reminder settings, switched off, only when the alarm has none.
 */
fun initializeReminderSettings(alarm: Alarm): Alarm =
    if (alarm.config.reminder != null) alarm
    else alarm.copy(config = alarm.config.copy(reminder = Reminder(null, mode = Reminder.Mode.AFTER, enabled = false)))

/**
 * An empty text when the alarm has no reminder or the reminder has no text.
 */
fun getReminderText(alarm: Alarm): String = alarm.config.reminder?.text ?: ""

/**
 * Does nothing when reminder is null.
 */
fun setReminderText(alarm: Alarm, text: String): Alarm =
    alarm.copy(config = alarm.config.copy(reminder = alarm.config.reminder?.copy(text = text)))

/**
 * The ordinal of the reminder mode; 0 when the alarm has no reminder.
 */
fun getReminderOptionOrdinal(alarm: Alarm): Int = alarm.config.reminder?.mode?.ordinal ?: 0

/**
 * The Int is a Reminder.Mode ordinal. Does nothing when reminder is null.
 */
fun setReminderOption(alarm: Alarm, ordinal: Int): Alarm =
    alarm.copy(config = alarm.config.copy(reminder = alarm.config.reminder?.copy(mode = Reminder.Mode.values()[ordinal])))

fun isAwakeTestSettingsInitialized(alarm: Alarm): Boolean = alarm.config.awakeTest != null

/**
 * Adds awake test settings, switched off, only when the alarm has none.
 */
fun initializeAwakeTestSettings(alarm: Alarm): Alarm =
    if (alarm.config.awakeTest != null) alarm
    else alarm.copy(config = alarm.config.copy(awakeTest = createAwakeTest(alarm.config.ringtoneConfig.ringtone).copy(enabled = false)))

/**
 * Only an ExtraLoudRingtone of the awake test is changed; any other alarm is returned unchanged.
 */
fun setAwakeTestRingtoneExtraLoud(alarm: Alarm, extraLoud: Boolean): Alarm {
    val awakeTest = alarm.config.awakeTest ?: return alarm
    val ringtone = awakeTest.ringtoneConfig.ringtone as? ExtraLoudRingtone ?: return alarm
    return alarm.copy(
        config = alarm.config.copy(
            awakeTest = awakeTest.copy(
                ringtoneConfig = awakeTest.ringtoneConfig.copy(ringtone = ringtone.copy(extraLoud = extraLoud))
            )
        )
    )
}

fun isSmoothWakeupSettingsInitialized(alarm: Alarm): Boolean = alarm.config.smoothWakeup != null
