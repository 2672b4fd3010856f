@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package alarmlist.ui

import org.kodein.type.TypeReference
import org.threeten.bp.temporal.ChronoUnit

/**
 * Describes the same type, ChronoUnit, as WakeUpSettingsTypeToken.
 */
class WakeUpSettingsTypeTokenAlt : TypeReference<ChronoUnit>()
