/*
 * Carries a LocalTime through kotlinx.serialization as the hour, minute and optional seconds text
 * that toString writes, and ISO_LOCAL_TIME reads those forms back.
 */
package com.belmenix.icantwakeup.util.serialization.threeten

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

@Serializer(forClass = LocalTime::class)
object LocalTimeSerializer : KSerializer<LocalTime> {

    override fun serialize(output: Encoder, obj: LocalTime) {
        output.encodeString(obj.toString())
    }

    /**
     * toString drops zero seconds and gives text like 07:30, and ISO_LOCAL_TIME treats seconds as
     * optional, so that text still parses.
     */
    override fun deserialize(input: Decoder): LocalTime {
        return LocalTime.parse(input.decodeString(), DateTimeFormatter.ISO_LOCAL_TIME)
    }
}
