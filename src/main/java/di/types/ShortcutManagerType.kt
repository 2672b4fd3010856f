package di.types

import android.content.pm.ShortcutManager
import org.kodein.type.TypeReference

/**
 * Subclassing keeps ShortcutManager in the generic signature for Kodein lookups.
 */
class ShortcutManagerType : TypeReference<ShortcutManager>()
