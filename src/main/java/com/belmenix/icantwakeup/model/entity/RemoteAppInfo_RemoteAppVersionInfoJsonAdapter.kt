/*
 * Reads and writes the version-info payload as a JSON object with the single key
 * "CurrentVersionCode". fromJson walks every key of the object, using a pre-built Options table to
 * recognise that key and skipping any other key together with its value. It builds the data class
 * only after endObject. The int itself is converted by a delegate adapter taken from the Moshi
 * instance passed in.
 */
package com.belmenix.icantwakeup.model.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoteAppInfo_RemoteAppVersionInfoJsonAdapter(moshi: Moshi) : JsonAdapter<RemoteAppInfo.RemoteAppVersionInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("CurrentVersionCode")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "currentVersionCode")
    override fun toString(): String = "GeneratedJsonAdapter(RemoteAppInfo.RemoteAppVersionInfo)"

    override fun fromJson(reader: JsonReader): RemoteAppInfo.RemoteAppVersionInfo {
        var currentVersionCode: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, which is 0 for the only listed key,
            // or -1 for any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If the key appears twice, the later value overwrites the earlier one.
                0 -> {
                    currentVersionCode = intAdapter.fromJson(reader)
                    // An explicit JSON null for the key is rejected here, before the object is
                    // finished.
                    if (currentVersionCode == null) {
                        throw Util.unexpectedNull("currentVersionCode", "CurrentVersionCode", reader)
                    }
                }
            }
        }
        reader.endObject()
        return RemoteAppInfo.RemoteAppVersionInfo(
                currentVersionCode = currentVersionCode ?: throw Util.missingProperty("currentVersionCode", "CurrentVersionCode", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteAppInfo.RemoteAppVersionInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("CurrentVersionCode")
            intAdapter.toJson(this, value_.currentVersionCode)
            endObject()
        }
    }
}
