/*
 * Captures ZonedDateTime for the current-time lookup in ScheduleRepositoryProvider.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.kodein.type.TypeReference
import org.threeten.bp.ZonedDateTime

internal class StateToken : TypeReference<ZonedDateTime>()
