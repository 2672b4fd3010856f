package legacy

import android.content.Context
import android.content.pm.PackageManager

/** Package of the old paid edition (its intents are named com.velvatro.alarmclock.paid.*). */
private const val LEGACY_PAID_PACKAGE = "com.velvatro.alarmclock.paid"

/**
 * True only when the old paid edition is installed on this device.
 */
fun isLegacyPaidAppInstalled(context: Context): Boolean =
    try {
        context.packageManager.getPackageInfo(LEGACY_PAID_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
