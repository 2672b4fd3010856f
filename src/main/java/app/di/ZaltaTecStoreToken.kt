@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.zaltatec.ZaltaTec
import org.kodein.type.TypeReference

/**
 * Captures ZaltaTec through the generic superclass so superType can read it.
 */
internal class ZaltaTecStoreToken : TypeReference<ZaltaTec>()
