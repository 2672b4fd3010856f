/*
 * Converts Duration values to and from their ISO-8601 text, such as PT1H30M, so
 * kotlinx.serialization stores them as plain strings.
 */
package com.belmenix.icantwakeup.util.serialization.threeten

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.Duration

@Serializer(forClass = Duration::class)
object DurationSerializer : KSerializer<Duration> {

    override fun serialize(output: Encoder, obj: Duration) {
        output.encodeString(obj.toString())
    }

    /**
     * Duration.parse throws on text it cannot read, so malformed input fails decoding.
     */
    override fun deserialize(input: Decoder): Duration = Duration.parse(input.decodeString())
}
