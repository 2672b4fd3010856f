package timeformat

import android.content.res.Resources
import format.AlarmTimeTextFormatter
import org.threeten.bp.ZonedDateTime

object TimeFormatter {

    /**
     * Date of [dateTime] in the zone of [now], as AlarmTimeTextFormatter writes it.
     */
    fun formatDate(resources: Resources, now: ZonedDateTime, dateTime: ZonedDateTime, exact: Boolean): String =
        AlarmTimeTextFormatter.format(resources, now, dateTime, exact)
}
