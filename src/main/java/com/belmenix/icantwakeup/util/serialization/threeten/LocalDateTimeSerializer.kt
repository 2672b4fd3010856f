/*
 * Encodes a LocalDateTime as the date and time text from toString, joined by a T, and decodes it
 * with ISO_LOCAL_DATE_TIME; no zone or offset is kept.
 */
package com.belmenix.icantwakeup.util.serialization.threeten

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

@Serializer(forClass = LocalDateTime::class)
object LocalDateTimeSerializer : KSerializer<LocalDateTime> {

    override fun serialize(output: Encoder, obj: LocalDateTime) {
        output.encodeString(obj.toString())
    }

    /**
     * This formatter accepts the fractional seconds that toString writes, so nanoseconds survive
     * the round trip.
     */
    override fun deserialize(input: Decoder): LocalDateTime {
        return LocalDateTime.parse(input.decodeString(), DateTimeFormatter.ISO_LOCAL_DATE_TIME)
    }
}
