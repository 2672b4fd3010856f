package app.jsonstorage

import rg.d_2

import vg.a_2

/**
 * Null stays null both ways. Only non-null values pass through the serializer.
 */
open class JsonStorage<T>(
    private val stringStorage: ValueStorage<String>,
    private val serializer: d_2<T>,
    private val json: a_2
) : ValueStorage<T> {

    final override fun write(value: T?) {
        val serialized = value?.let { json.b(serializer, it) }
        stringStorage.write(serialized)
    }

    final override fun read(): T? =
        stringStorage.read()
            ?.let { json.a(serializer, it) }

    final override fun toString(): String = "JsonStorage(stringStorage=$stringStorage)"
}
