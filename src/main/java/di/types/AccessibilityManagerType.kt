/*
 * Captures AccessibilityManager as a Kodein TypeReference so its generic type is kept at runtime.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package di.types

import android.view.accessibility.AccessibilityManager
import org.kodein.type.TypeReference

class AccessibilityManagerType : TypeReference<AccessibilityManager>()
