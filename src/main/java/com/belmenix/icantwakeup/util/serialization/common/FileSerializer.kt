package com.belmenix.icantwakeup.util.serialization.common

import java.io.File
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object FileSerializer : KSerializer<File> {

    @OptIn(InternalSerializationApi::class)
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("java.io.File", null, 0)

    /**
     * A File is stored as its path string, so File("a/b") becomes "a/b". A relative path stays
     * relative after decoding.
     */
    override fun deserialize(decoder: Decoder): File = File(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: File) = encoder.encodeString(value.toString())
}
