/*
 * Converts between RemoteAppInfo.RemoteTranslateLinkInfo and a JSON object whose one recognised
 * key, "TranslateLink", holds a string. fromJson scans every key and keeps only that value, then
 * builds the object. toJson writes that single key back. A missing key, a null value or a null
 * object to write each raise an exception.
 */
package com.belmenix.icantwakeup.model.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RemoteAppInfo_RemoteTranslateLinkInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<RemoteAppInfo.RemoteTranslateLinkInfo>() {
    /**
     * selectName matches keys by exact, case-sensitive text, returning 0 for "TranslateLink" and
     * -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("TranslateLink")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "translateLink")

    override fun fromJson(reader: JsonReader): RemoteAppInfo.RemoteTranslateLinkInfo {
        reader.beginObject()

        var _translateLink: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both name and value of an unknown key are consumed so the loop can read the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here throws at once. If the key appears twice, the later value wins.
                0 -> _translateLink = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("translateLink", "TranslateLink", reader)
            }
        }
        reader.endObject()
        // Throws a missing-property error if the loop never saw "TranslateLink".
        return RemoteAppInfo.RemoteTranslateLinkInfo(
            _translateLink ?: throw Util.missingProperty("translateLink", "TranslateLink", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoteAppInfo.RemoteTranslateLinkInfo?) {
        if (value_ == null) {
            // Nulls can only be written by wrapping this adapter with nullSafe().
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("TranslateLink")
        stringAdapter.toJson(writer, value_.translateLink)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RemoteAppInfo.RemoteTranslateLinkInfo)"
}
