package di.types

import android.content.res.Resources
import org.kodein.type.TypeReference

/**
 * Subclassing keeps Resources in the generic signature for Kodein lookups.
 */
class ResourcesType : TypeReference<Resources>()
