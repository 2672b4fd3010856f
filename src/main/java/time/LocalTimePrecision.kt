package time

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import org.threeten.bp.Duration
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * The current time, emitted when observed and again at every boundary of [precision] (each full
 * minute for ChronoUnit.MINUTES) while it stays observed.
 */
class LocalTimePrecision(
    private val currentTime: () -> ZonedDateTime,
    private val precision: ChronoUnit
) : LiveData<ZonedDateTime>() {

    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            val now = currentTime()
            value = now
            val next = now.truncatedTo(precision).plus(1, precision)
            handler.postDelayed(this, Duration.between(now, next).toMillis())
        }
    }

    override fun onActive() = tick.run()

    override fun onInactive() = handler.removeCallbacks(tick)
}
