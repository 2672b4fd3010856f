package di.types

import android.content.pm.ApplicationInfo
import org.kodein.type.TypeReference

/**
 * Subclassing keeps ApplicationInfo in the generic signature for Kodein lookups.
 */
class ApplicationInfoType : TypeReference<ApplicationInfo>()
