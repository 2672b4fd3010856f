package utils

import android.content.Context

/**
 * The device flag that ResolveLicenseState checks before the purchases. Nothing in the app sets or
 * stores such a flag, so it reads false and never grants PAID; only a verified purchase does.
 */
fun Context.encryptedDeviceFlag(): Boolean = false
