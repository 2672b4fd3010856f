/*
 * Writes an Instant as its toString text in UTC, ending in Z, and reads it back with ISO_INSTANT,
 * the same format toString produces.
 */
package com.belmenix.icantwakeup.util.serialization.threeten

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter

@Serializer(forClass = Instant::class)
object InstantSerializer : KSerializer<Instant> {

    override fun serialize(output: Encoder, obj: Instant) {
        output.encodeString(obj.toString())
    }

    /**
     * Instant.FROM turns the parsed fields into an Instant, and text that ISO_INSTANT rejects
     * makes parse throw.
     */
    override fun deserialize(input: Decoder): Instant =
        DateTimeFormatter.ISO_INSTANT.parse(input.decodeString(), Instant.FROM)
}
