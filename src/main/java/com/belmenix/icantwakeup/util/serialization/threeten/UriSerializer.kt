/*
 * Stores an android.net.Uri as its string form and parses it back on decoding. The module
 * registers this serializer contextually, so Uri properties can use it.
 */
package com.belmenix.icantwakeup.util.serialization.threeten

import android.net.Uri

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.contextual

@Serializer(forClass = Uri::class)
object UriSerializer : KSerializer<Uri> {
    val module: SerializersModule = SerializersModule { contextual(UriSerializer) }

    /**
     * Uri.parse does not validate its input, so any decoded string yields a Uri.
     */
    override fun deserialize(input: Decoder): Uri = Uri.parse(input.decodeString())

    override fun serialize(output: Encoder, obj: Uri) {
        output.encodeString(obj.toString())
    }
}
