@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import org.threeten.bp.ZoneId

/**
 * Subclass whose superType names ZoneId; commonModule uses it for that binding's type.
 */
internal class ClockFieldTypeToken : TypeReference<ZoneId>()
