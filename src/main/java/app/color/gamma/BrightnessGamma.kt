/*
 * Converts a brightness percentage into an alpha between 0 and 1. On Android P and later it reads
 * a lookup table; on earlier versions it scales linearly.
 */
package app.color.gamma

import android.os.Build

object BrightnessGamma {

    /**
     * Holds 101 entries, so every clamped percent from 0 to 100 indexes it directly.
     */
    @JvmField
    val GAMMA_TABLE = arrayOf(
        0, 0, 0, 0, 0, 1, 1, 1, 1, 1,
        2, 2, 2, 2, 3, 3, 3, 3, 4, 4,
        4, 4, 5, 5, 6, 6, 6, 7, 7, 8,
        8, 9, 9, 10, 11, 11, 12, 12, 13, 14,
        14, 15, 16, 17, 17, 18, 19, 20, 20, 21,
        22, 23, 24, 25, 26, 27, 28, 30, 31, 32,
        33, 35, 36, 38, 40, 42, 44, 46, 48, 50,
        53, 56, 59, 62, 65, 67, 71, 76, 80, 84,
        86, 91, 97, 102, 107, 114, 119, 124, 134, 141,
        148, 156, 166, 175, 184, 194, 205, 217, 228, 241,
        255
    )

    @JvmStatic
    fun percentToAlpha(percent: Int): Float {
        val value = percent.coerceIn(0, 100)

        val gamma = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            GAMMA_TABLE[value]
        } else {
            // Uses integer arithmetic, so 50 percent gives 255 * 50 / 100 = 127, which becomes 127
            // / 255, about 0.498.
            255 * value / 100
        }

        return when {
            gamma <= 0 -> 0.0f
            gamma >= 255 -> 1.0f
            else -> gamma / 255.toFloat()
        }
    }
}
