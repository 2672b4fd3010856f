package com.belmenix.icantwakeup.util.serialization.android

import android.net.Uri
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object UriSerializer : KSerializer<Uri> {

    @OptIn(InternalSerializationApi::class)
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("android.net.Uri", null, 0)

    override fun deserialize(decoder: Decoder): Uri =
        decoder.decodeString().let(Uri::parse)

    override fun serialize(encoder: Encoder, value: Uri) =
        encoder.encodeString(value.toString())
}
