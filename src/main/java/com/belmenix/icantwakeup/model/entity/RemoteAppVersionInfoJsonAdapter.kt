/*
 * Converts RemoteAppVersionInfo to and from a JSON object keyed by CurrentVersionCode, using
 * Moshi's Int adapter for the value. Reading keeps that field, skips any others and fails with
 * JsonDataException when the value is null or the key is absent. Writing rejects a null entity and
 * emits a one-key object.
 */
package com.belmenix.icantwakeup.model.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RemoteAppVersionInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoteAppVersionInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("CurrentVersionCode")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java).nonNull()

    override fun fromJson(reader: JsonReader): RemoteAppVersionInfo {
        // Null means the key has not been seen yet, so a missing key is caught after the loop; a
        // repeated key overwrites the earlier value.
        var currentVersionCode: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> currentVersionCode = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'currentVersionCode' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"Other":1} the loop skips the only field, the variable stays null, and this throws.
        return RemoteAppVersionInfo(
            currentVersionCode = currentVersionCode
                ?: throw JsonDataException("Required property 'currentVersionCode' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: RemoteAppVersionInfo?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("CurrentVersionCode")
        intAdapter.toJson(writer, value.currentVersionCode)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RemoteAppVersionInfo)"
}
