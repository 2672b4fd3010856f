/*
 * Stores a java.io.File as its path string and rebuilds the File from that string. The module
 * registers this serializer contextually, so File properties can use it.
 */
package com.belmenix.icantwakeup.util.serialization.threeten

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.contextual

import java.io.File

@Serializer(forClass = File::class)
object FileSerializer : KSerializer<File> {
    val module: SerializersModule = SerializersModule { contextual(FileSerializer) }

    /**
     * The path is not resolved, so a relative path stays relative after a round trip.
     */
    override fun deserialize(input: Decoder): File = File(input.decodeString())

    override fun serialize(output: Encoder, obj: File) {
        output.encodeString(obj.path)
    }
}
