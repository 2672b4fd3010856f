/*
 * Serializes a java.io.File as its path string and rebuilds it from that string, so a relative
 * path stays relative after a round trip.
 */
package com.belmenix.icantwakeup.util.serialization.common

import java.io.File
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializer(forClass = File::class)
object FileSerializer : KSerializer<File> {

    override fun deserialize(decoder: Decoder): File = File(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: File) = encoder.encodeString(value.toString())
}
