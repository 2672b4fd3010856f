package app.di

import org.kodein.type.TypeReference
import storage.DataFile

/**
 * PreferenceStoreProvider reads this through superType as the DataFile argument type.
 */
internal class StorageKeyToken : TypeReference<DataFile>()
