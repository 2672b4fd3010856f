/*
 * Defines vibration patterns, each naming an integer array resource of timings and one of
 * amplitudes. getPattern loads the timings and widens them to longs; createEffect passes those
 * with the amplitudes to VibrationEffect.createWaveform. getDefault returns LONG_STRONG.
 */
package app.prefs

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import androidx.annotation.ArrayRes
import com.velvatro.alarmclock.R

enum class VibrationPattern(@ArrayRes private val pattern: Int, @ArrayRes private val amplitudes: Int) {
    LONG_STRONG(R.array.vibration_pattern_long, R.array.vibration_amplitudes_long),
    LONG_WEAK(R.array.vibration_pattern_medium, R.array.vibration_amplitudes_medium),
    QUICK_STRONG(R.array.vibrations_pattern_quick_strong, R.array.vibration_amplitudes_quick_strong),
    QUICK_WEAK(R.array.vibrations_pattern_quick_weak, R.array.vibration_amplitudes_quick_weak);


    /**
     * Copies element by element, so [0, 400, 200] becomes [0L, 400L, 200L].
     */
    fun getPattern(context: Context): LongArray {
        val intArray = context.resources.getIntArray(pattern)
        val longList = intArray.map { it.toLong() }
        val longArray = LongArray(longList.size)
        longList.forEachIndexed { index, value -> longArray[index] = value }
        return longArray
    }

    /**
     * TargetApi only silences lint, while VibrationEffect needs API 26; createWaveform requires
     * equal-length arrays and a repeat of -1 or an index into the timings.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createEffect(context: Context, repeat: Int): VibrationEffect {
        val amplitudes = context.resources.getIntArray(amplitudes)
        return VibrationEffect.createWaveform(getPattern(context), amplitudes, repeat)
    }

    companion object {
        @JvmStatic
        fun getDefault(): VibrationPattern = DEFAULT

        private val DEFAULT = LONG_STRONG

    }
}
