package app.util

import android.app.PendingIntent
import android.os.Build

/**
 * FLAG_IMMUTABLE where the platform has it (API 23+), otherwise no flag.
 */
fun immutableFlag(): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
