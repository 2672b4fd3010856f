/*
 * Contract for storing and reading back a single nullable value.
 */
package app.jsonstorage

interface ValueStorage<T> {

    fun write(value: T?)

    fun read(): T?
}
