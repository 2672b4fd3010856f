/*
 * Wraps a string store so values of T are saved as JSON text: write encodes with the serializer,
 * read decodes, and null passes through unchanged both ways.
 */
package app.jsonstorage

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

open class JsonStorage<T>(
    private val stringStorage: ValueStorage<String>,
    private val serializer: KSerializer<T>,
    private val json: Json
) : ValueStorage<T> {

    final override fun write(value: T?) {
        val serialized = value?.let { json.encodeToString(serializer, it) }
        stringStorage.write(serialized)
    }

    final override fun read(): T? =
        stringStorage.read()
            ?.let { json.decodeFromString(serializer, it) }

    final override fun toString(): String = "JsonStorage(stringStorage=$stringStorage)"
}
