package di.types

import android.view.accessibility.AccessibilityManager
import org.kodein.type.TypeReference

/**
 * Subclassing keeps AccessibilityManager in the generic signature for Kodein lookups.
 */
class AccessibilityManagerType : TypeReference<AccessibilityManager>()
