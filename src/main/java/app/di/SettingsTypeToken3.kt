@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import app.zaltatec.ZaltaTec
import org.kodein.type.TypeReference

/**
 * Subclassing captures ZaltaTec as a Kodein type key.
 */
class SettingsTypeToken3 : TypeReference<ZaltaTec>()
