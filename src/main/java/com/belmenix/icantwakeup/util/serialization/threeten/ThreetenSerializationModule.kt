/*
 * Groups the six ThreeTen serializers into one contextual module. A format given this module
 * resolves @Contextual properties of these six types through the matching string serializer here.
 */
package com.belmenix.icantwakeup.util.serialization.threeten

import kotlinx.serialization.modules.SerializersModule
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZonedDateTime

val threetenSerializationModule = SerializersModule {
    contextual(Duration::class, DurationSerializer)
    contextual(LocalDateTime::class, LocalDateTimeSerializer)
    contextual(LocalTime::class, LocalTimeSerializer)
    contextual(LocalDate::class, LocalDateSerializer)
    contextual(ZonedDateTime::class, ZonedDateTimeSerializer)
    contextual(Instant::class, InstantSerializer)
}
