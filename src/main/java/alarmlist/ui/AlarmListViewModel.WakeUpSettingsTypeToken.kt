@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarmlist.ui

import org.kodein.type.TypeReference
import org.threeten.bp.temporal.ChronoUnit

/**
 * A Kodein type reference for ChronoUnit. Subclassing TypeReference keeps the type argument
 * readable at runtime.
 */
class WakeUpSettingsTypeToken : TypeReference<ChronoUnit>()
