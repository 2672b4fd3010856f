/*
 * Models an alarm as an enabled flag plus its configuration and id, able to travel as a Parcelable
 * or a serialized form. The companion's comparators sort alarms by next trigger moment, time of
 * day or name, always putting alarms with no next time last; equalsIgnoreId matches alarms by
 * content alone.
 */
package com.belmenix.icantwakeup.model.entity.alarm

import android.os.Parcelable
import comparators.NullsLastComparator
import com.belmenix.icantwakeup.model.entity.IdAware
import java.util.Comparator
import java.util.Locale
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime

@Parcelize
@Serializable
data class Alarm(val enabled: Boolean, val config: AlarmConfig, override val id: Int = 0) : IdAware, Parcelable
{
	companion object
	{
		// A disabled alarm has no next time and is compared as null
		val alarmTimeAlarmComparator: Comparator<Alarm> = compareBy(NullsLastComparator<LocalDateTime>()) {
			if (it.enabled)
			{
				it.config.time.getNextAlarmTime()?.toLocalDateTime()
			}
			else
			{
				null
			}
		}

		// Unlike the comparator above, this one ignores the enabled flag and orders only by clock
		// time, so a 07:00 alarm sorts before a 09:00 one regardless of date.
		val alarmHourAlarmComparator: Comparator<Alarm> = compareBy(NullsLastComparator<LocalTime>()) {
			it.config.time.getNextAlarmTime()?.toLocalTime()
		}

		// Lowercasing with the default locale makes the order case-insensitive, so "alarm" and
		// "Alarm" compare equal.
		val alarmNameAlarmComparator = Comparator<Alarm> { left, right -> left.config.name.lowercase(Locale.getDefault()).compareTo(right.config.name.lowercase(Locale.getDefault())) }

		// Next times are computed against the given moment rather than the current clock.
		fun alarmZonedDateTimeAlarmComparator(currentZonedDateTime: ZonedDateTime): Comparator<Alarm> =
			compareBy(NullsLastComparator<ZonedDateTime>()) { it.config.time.getNextAlarmTime(currentZonedDateTime) }
	}

	val idInfo get() = "$id:\"${config.name}\" [${config.time.getStartTimeAsHHMMString()}]"

	// The id is ignored; two alarms match when both enabled and config are equal.
	override fun equalsIgnoreId(secondItem: IdAware): Boolean = when
	{
		secondItem === this -> true
		else -> when (secondItem.javaClass)
		{
			Alarm::class.java -> with(secondItem as Alarm) {
				enabled == this@Alarm.enabled && config == this@Alarm.config
			}
			else -> false
		}
	}
}
