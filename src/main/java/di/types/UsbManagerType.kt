package di.types

import android.hardware.usb.UsbManager
import org.kodein.type.TypeReference

/**
 * Subclassing keeps UsbManager in the generic signature for Kodein lookups.
 */
class UsbManagerType : TypeReference<UsbManager>()
