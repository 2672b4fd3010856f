@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.di

import org.threeten.bp.temporal.ChronoUnit
import org.kodein.type.TypeReference

/**
 * Captures ChronoUnit, the precision argument of the LiveData<ZonedDateTime> multiton in commonModule.
 */
internal class LiveDataArgumentTypeToken : TypeReference<ChronoUnit>()
