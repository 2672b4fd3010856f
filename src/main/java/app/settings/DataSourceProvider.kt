/*
 * A function that returns the DataFile it was built with.
 */
package app.settings

import storage.DataFile

class DataSourceProvider(private val value: DataFile) : () -> DataFile {
    override fun invoke(): DataFile {
        return value
    }
}
