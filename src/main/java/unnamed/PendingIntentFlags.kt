package unnamed

import android.app.PendingIntent
import android.os.Build

object PendingIntentFlags {

    /**
     * Flags every PendingIntent needs on newer systems: FLAG_IMMUTABLE where it exists (API 23+,
     * required from API 31), none before.
     */
    fun extraFlags(): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0

    /**
     * FLAG_MUTABLE where it exists (API 31+, where a PendingIntent must state its mutability), none
     * before.
     */
    fun mutableFlagIfAvailable(): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0

    /**
     * Side of the order task's square board per OrderTask.Size ordinal (SMALL, MEDIUM, BIG,
     * EXTRA_BIG).
     */
    val boardSizes = intArrayOf(3, 4, 5, 6)
}
