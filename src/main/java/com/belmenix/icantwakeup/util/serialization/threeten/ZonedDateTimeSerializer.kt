/*
 * Encodes a ZonedDateTime as its toString text, with local date-time, offset and, for region
 * zones, the zone ID in brackets, and decodes it with ISO_ZONED_DATE_TIME so the zone comes back.
 */
package com.belmenix.icantwakeup.util.serialization.threeten

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

@Serializer(forClass = ZonedDateTime::class)
object ZonedDateTimeSerializer : KSerializer<ZonedDateTime> {

    override fun serialize(output: Encoder, obj: ZonedDateTime) {
        output.encodeString(obj.toString())
    }

    override fun deserialize(input: Decoder): ZonedDateTime {
        return ZonedDateTime.parse(input.decodeString(), DateTimeFormatter.ISO_ZONED_DATE_TIME)
    }
}
