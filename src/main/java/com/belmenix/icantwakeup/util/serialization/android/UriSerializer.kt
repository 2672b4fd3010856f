/*
 * Serializes an Android Uri as its string form and restores it with Uri.parse on that string, so
 * it round-trips as a plain string.
 */
package com.belmenix.icantwakeup.util.serialization.android

import android.net.Uri
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializer(forClass = Uri::class)
object UriSerializer : KSerializer<Uri> {

    override fun deserialize(decoder: Decoder): Uri =
        decoder.decodeString().let(Uri::parse)

    override fun serialize(encoder: Encoder, value: Uri) =
        encoder.encodeString(value.toString())
}
