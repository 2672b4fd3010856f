package com.belmenix.icantwakeup.util.serialization.threeten

import android.net.Uri

import kotlinx.serialization.Decoder
import kotlinx.serialization.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.context.SimpleModule

@Serializer(forClass = Uri::class)
object UriSerializer : KSerializer<Uri> {
    val module: SimpleModule<Uri> = SimpleModule(Uri::class, UriSerializer)

    /**
     * Reads the string that serialize wrote with Uri.toString. Uri.parse accepts it without
     * validating it.
     */
    override fun deserialize(input: Decoder): Uri = Uri.parse(input.decodeString())

    override fun serialize(output: Encoder, obj: Uri) {
        output.encodeString(obj.toString())
    }
}
