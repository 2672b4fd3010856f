@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import org.threeten.bp.ZoneOffset

/**
 * Subclassing captures ZoneOffset as a Kodein type key.
 */
class ReplacementTypeToken : TypeReference<ZoneOffset>()
