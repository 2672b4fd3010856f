/*
 * Captures Vibrator as a Kodein TypeReference for binding lookup.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package di.types

import android.os.Vibrator
import org.kodein.type.TypeReference

class VibratorType : TypeReference<Vibrator>()
