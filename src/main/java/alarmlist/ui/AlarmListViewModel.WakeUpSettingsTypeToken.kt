package alarmlist.ui

import org.kodein.type.TypeReference
import org.threeten.bp.temporal.ChronoUnit

/**
 * A Kodein type reference for ChronoUnit. Subclassing TypeReference keeps the type argument
 * readable at runtime.
 */
class WakeUpSettingsTypeToken : TypeReference<ChronoUnit>()
