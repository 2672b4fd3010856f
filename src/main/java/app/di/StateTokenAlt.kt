@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import org.threeten.bp.ZonedDateTime

/**
 * Captures the same ZonedDateTime type as StateToken, which ScheduleRepositoryProvider reads.
 */
internal class StateTokenAlt : TypeReference<ZonedDateTime>()
