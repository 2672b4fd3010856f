package alarm

import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.Reminder
import com.belmenix.icantwakeup.model.entity.alarm.Snooze
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.AlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotLocalAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.OneShotZonedAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime
import unnamed.createAwakeTest
import unnamed.createSmoothWakeup

/**
 * Null when the alarm has no reminder config.
 */
val Alarm.reminderMode: Reminder.Mode? get() = config.reminder?.mode

/**
 * Throws IllegalArgumentException for any AlarmTime subtype other than these three.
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
                // The first matching branch wins; if neither condition holds, the converted time
                // is kept as is.
                val oneShotAlarm = when {
                    dateTimeInTimeZone.isBefore(nowDateTime) -> {
                        dateTimeInTimeZone.plusDays(1)
                    }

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
 * Returns a modified copy; the receiver is left unchanged.
 */
fun Alarm.setRingtone(newValue: Ringtone) = copy(
    config = config.copy(
        ringtoneConfig = config.ringtoneConfig.copy(ringtone = newValue)
    )
)

/**
 * Does nothing when awakeTest is null; no awake test config is created here.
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

        // Disabling keeps the existing settings, so re-enabling restores them.
        false -> config.copy(snooze = config.snooze?.copy(enabled = false))
    }
)

fun Alarm.setSnoozeDuration(minutes: Int) = copy(
    config = when (val snoozeConfig = config.snooze) {
        // Ignored while snooze is null; enable snooze first so the duration applies.
        null -> config
        else -> config.copy(snooze = snoozeConfig.copy(snoozeDuration = Duration.ofMinutes(minutes.toLong())))
    }
)

fun Alarm.setSmoothWakeupEnabled(enabled: Boolean) = copy(
    config = when (enabled) {
        // Existing smooth-wakeup settings are reused, and createSmoothWakeup() is used only when
        // none exist.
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
        // A new awake test is seeded with the alarm's current main ringtone.
        true -> config.copy(awakeTest = (config.awakeTest?.copy(
            enabled = true
        ) ?: createAwakeTest(config.ringtoneConfig.ringtone)))

        false -> config.copy(awakeTest = config.awakeTest?.copy(enabled = false))
    }
)

fun Alarm.setReminderEnabled(enabled: Boolean) = copy(
    config = when (enabled) {
        // A new reminder gets mode AFTER and null for its first argument.
        true -> config.copy(
            reminder = (config.reminder?.copy(
                enabled = true
            ) ?: Reminder(null, mode = Reminder.Mode.AFTER))
        )

        false -> config.copy(reminder = config.reminder?.copy(enabled = false))
    }
)
