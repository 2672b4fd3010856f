package utils

import android.content.Context
import android.os.Build
import android.os.Vibrator
import app.prefs.VibrationPattern

/**
 * Vibration of a ringing alarm: started when vibration is on (at once, at the end of a volume
 * ramp, or when no ringtone could be played) and stopped with the alarm.
 */
object LiveDataUtils {

    /** Vibrates with [pattern], repeating from its start until [stopVibration]. */
    fun startVibration(context: Context, pattern: VibrationPattern) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(pattern.createEffect(context, 0))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(pattern.getPattern(context), 0)
        }
    }

    /** Vibrates once with [pattern]; [repeat] is the index to repeat from, -1 for no repeat. */
    fun playVibration(context: Context, pattern: VibrationPattern, repeat: Int) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(pattern.createEffect(context, repeat))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(pattern.getPattern(context), repeat)
        }
    }

    fun stopVibration(context: Context) {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).cancel()
    }
}
