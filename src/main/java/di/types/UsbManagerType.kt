/*
 * Captures UsbManager as a Kodein TypeReference that keeps its type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package di.types

import android.hardware.usb.UsbManager
import org.kodein.type.TypeReference

class UsbManagerType : TypeReference<UsbManager>()
