package app.util

import android.content.Context
import android.os.Build
import android.os.Vibrator
import app.prefs.VibrationPattern

/**
 * Vibrates once with [pattern]; [repeat] is the pattern index to repeat from, -1 for no repeat.
 */
fun Context.andVibrateSmall(pattern: VibrationPattern, repeat: Int) {
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(pattern.createEffect(this, repeat))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(pattern.getPattern(this), repeat)
    }
}
