package extensions

import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import org.threeten.bp.ZonedDateTime

/**
 * The app's standby bucket (API 28+), logged when an alarm broadcast arrives; null before API 28.
 */
fun bucket(context: Context): Int? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        (context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager)?.appStandbyBucket
    } else null

/**
 * True when [time] lies within [start, end], both ends included.
 */
fun inWindow(time: ZonedDateTime, start: ZonedDateTime, end: ZonedDateTime): Boolean =
    !time.isBefore(start) && !time.isAfter(end)
