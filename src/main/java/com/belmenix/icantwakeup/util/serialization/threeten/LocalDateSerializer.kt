/*
 * Stores a LocalDate as its year-month-day text and parses it with ISO_LOCAL_DATE, which accepts
 * what toString writes, so a written date decodes to the same date.
 */
package com.belmenix.icantwakeup.util.serialization.threeten

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

@Serializer(forClass = LocalDate::class)
object LocalDateSerializer : KSerializer<LocalDate> {

    override fun serialize(output: Encoder, obj: LocalDate) {
        output.encodeString(obj.toString())
    }

    /**
     * Malformed text raises a DateTimeParseException, which propagates out of the decoder.
     */
    override fun deserialize(input: Decoder): LocalDate {
        return LocalDate.parse(input.decodeString(), DateTimeFormatter.ISO_LOCAL_DATE)
    }
}
